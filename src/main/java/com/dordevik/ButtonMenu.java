/*
 * A FrameLayout that shows an icon and a text label inflated from a layout and keeps a separate
 * description string. The constructor inflates the layout chosen by getContentView, finds the icon
 * and label, then calls init, which reads the icon and description from XML attributes and hands
 * the same attributes to the initText hook. Subclasses can change the layout and the text setup;
 * these overrides run from this constructor, before any subclass field initializers run.
 */
package com.dordevik;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevik.common.editor.R;

public class ButtonMenu extends FrameLayout {
	private static final String TAG = ButtonMenu.class.getCanonicalName();
	private final ImageView iconIv;
	private final TextView textTv;
	private String description;

	public ButtonMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		// With a null parent, the root's layout_* attributes are ignored and addView applies the
		// FrameLayout's default layout params.
		View view = LayoutInflater.from(context).inflate(getContentView(),
				null);
		addView(view);
		iconIv = (ImageView) view.findViewById(R.id.icon);
		textTv = (TextView) view.findViewById(R.id.label);

		// Must run after iconIv is assigned, because init sets the icon from the attributes.
		init(context, attrs);
	}

	protected int getContentView() {
		return R.layout.button_menu_default;
	}

	protected void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ButtonMenu);
			setIconDrawable(a.getDrawable(R.styleable.ButtonMenu_menuIcon));
			initText(a);
			description = a.getString(R.styleable.ButtonMenu_menuDescription);
			a.recycle();
		}
	}

	/**
	 * Receives the attributes before init recycles them, so an override must read what it needs
	 * here and must not recycle the array itself.
	 */
	protected void initText(TypedArray a) {
		// do nothing
	}

	public void setIconDrawable(Drawable iconDrawable) {
		iconIv.setImageDrawable(iconDrawable);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getText() {
		CharSequence text = textTv.getText();
		// Returns null only when the label holds no text object at all.
		return text != null ? text.toString() : null;
	}

	public void setText(String text) {
		textTv.setText(text);
	}

	public void setTextVisibility(int visibility) {
		textTv.setVisibility(visibility);
	}

}
