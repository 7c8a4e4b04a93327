/*
 * A support Fragment that shows a full-screen menu of ButtonMenu rows over a shadow view.
 * setButtons supplies the buttons before onCreateView wraps each one in a row with a description
 * label. show() reveals the fragment, fades in the shadow and slides the menu down from above,
 * then flips the descriptions in one after another. Every click hides the menu, flipping the
 * descriptions out, then sliding the menu up, then hiding the fragment, and passes the clicked
 * view to the host activity. AnimationEndObserver groups each set of animations, applies each
 * view's final visibility and starts the next step when the last animation ends.
 */
package com.dordevik;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordevik.common.editor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuFragment extends Fragment implements OnClickListener {

	public static final String TAG = MenuFragment.class.getSimpleName();

	/**
	 * Durations and offsets below are in milliseconds; each step multiplies the offsets and
	 * durations by a factor, so rows are staggered unevenly.
	 */
	public static final int SHOW_MENU_DURATION = 200;
	public static final int SHOW_DESCRIPTIONS_BASE_OFFSET = 150;
	public static final int SHOW_DESCRIPTIONS_DURATION = 500;
	public static final int HIDE_DESCRIPTIONS_BASE_OFFSET = 30;
	public static final int HIDE_DESCRIPTIONS_DURATION = 100;

	protected boolean mIsMenuShowed = false;

	/**
	 * Filled in onAttach; its height is how far the menu box travels when it slides in or out.
	 */
	private Point displaySize = new Point();
	private ButtonMenu openMenuBtn;
	private LinearLayout menu;
	private View menuBox;
	private View menuOvershadow;
	private final List<ButtonMenu> mButtons = new ArrayList<ButtonMenu>();
	/**
	 * Rows hidden by setButtonVisibility, keyed by button id, each kept with its former index so
	 * it can be put back.
	 */
	private final SparseArray<View> removedViews = new SparseArray<View>();

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Display.getSize exists from API 13; older versions read the width and height through
		// deprecated getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(displaySize);
		} else {
			displaySize.x = display.getWidth();
			displaySize.y = display.getHeight();
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		// Loads the transition's animation resource when the superclass gives none, so custom
		// animations passed to fragment transactions are played.
		if (animation == null && nextAnim > 0) {
			animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
		return animation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_menu, null);

		openMenuBtn = (ButtonMenu) rootView.findViewById(R.id.open_menu);
		openMenuBtn.setOnClickListener(this);
		// The open button shows only its icon.
		openMenuBtn.setTextVisibility(View.GONE);

		menuOvershadow = rootView.findViewById(R.id.overshadow);
		menuOvershadow.setOnClickListener(this);

		menu = (LinearLayout) rootView.findViewById(R.id.menu_layout);

		menuBox = rootView.findViewById(R.id.menu_line_container);

		// Only the buttons set before this point become rows; a later setButtons call does not
		// change an existing view.
		for (ButtonMenu mb : mButtons) {
			addMenuItem(inflater, mb);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Each row centers the button in button_holder, shows its description below, is tagged with
	 * the button's id and gets weight 1 so all rows share the menu's space equally.
	 */
	private void addMenuItem(LayoutInflater inflater, ButtonMenu mb) {
		mb.setOnClickListener(this);
		mb.setTextVisibility(View.GONE);

		View menuItem = inflater.inflate(R.layout.menu_item, null);
		ViewGroup buttonHolder = (ViewGroup) menuItem
				.findViewById(R.id.button_holder);
		TextView desciptionTv = (TextView) menuItem
				.findViewById(R.id.desciption);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// Replaces the icon's layout params so the icon is centered inside the button's frame.
		mb.findViewById(R.id.icon).setLayoutParams(params);
		desciptionTv.setText(mb.getDescription());

		LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		buttonHolder.addView(mb, lp);

		// The tag is the id boxed as an Integer; findViewWithTag in setButtonVisibility matches it
		// by equals.
		menuItem.setTag(mb.getId());

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		menu.addView(menuItem, lp);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/***
	 * SHOW MENU
	 */
	private void showMenu() {
		// Stops any running animation on the shadow and the menu before new animations start.
		clearAnimations();
		DummyAnimationListener showDescriptionsListener = new DummyAnimationListener();
		DummyAnimationListener showMenuListener = new DummyAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				onMenuShown();
				// Descriptions flip in only after the slide has ended.
				animateShowDescriptions(showDescriptionsListener);
			}
		};
		animateShowMenu(showMenuListener);
	}

	private void clearAnimations() {
		menuOvershadow.clearAnimation();
		menu.clearAnimation();
	}

	private void animateShowMenu(AnimationListener animationListener) {
		// The shadow fades over 1000 ms, but only the 200 ms slide is observed, so the next step
		// starts when the slide ends.
		Animation alphaAnim = new AlphaAnimation(0f, 1f); 
		alphaAnim.setDuration(1000);
		// Starts one display height above its place and ends in place.
		TranslateAnimation transAnim = new TranslateAnimation(0, 0, -displaySize.y, 0);
		transAnim.setDuration(SHOW_MENU_DURATION);
		transAnim.setInterpolator(new AccelerateInterpolator(1.5f));
		
		AnimationEndObserver animationEndObserver = new AnimationEndObserver(
				animationListener);

		menuOvershadow.setVisibility(View.VISIBLE);
		menuOvershadow.startAnimation(alphaAnim);
		animationEndObserver.startAnimation(menuBox, transAnim, View.VISIBLE, null);
	}

	private void animateShowDescriptions(AnimationListener animationListener) {
		AnimationEndObserver animationEndObserver = new AnimationEndObserver(
				animationListener);
		int showDescriptionsDuration = SHOW_DESCRIPTIONS_DURATION;
		int showDescriptionsBaseOffset = SHOW_DESCRIPTIONS_BASE_OFFSET;
		// Rows are processed from last to first, and the offset grows with (childCount - 1 - i),
		// so the last row starts first. With 3 rows: i=2 starts at 0 for 500 ms, i=1 at 142 for
		// 525 ms, i=0 at 268 for 551 ms.
		int childCount = menu.getChildCount();
		int i = childCount - 1;
		for (; i >= 0; i--) {
			TextView view = (TextView) menu.getChildAt(i).findViewById(
					R.id.desciption);
			Animation animation = new RotateY3dAnimation(-90,0,1.0f);
			animation.setDuration(showDescriptionsDuration);
			animation.setStartOffset(showDescriptionsBaseOffset * (childCount - 1 - i));

			animationEndObserver.startAnimation(view, animation, View.VISIBLE,
					null);
			// Compound assignment casts back to int, so each value is truncated (150 * 0.95 =
			// 142.5 becomes 142).
			showDescriptionsBaseOffset *= 0.95;
			showDescriptionsDuration *= 1.05;
		}

	}
	private void _animateShowDescriptions(AnimationListener animationListener) {

		AnimationEndObserver animationEndObserver = new AnimationEndObserver(
				animationListener);
		int showDescriptionsDuration = SHOW_DESCRIPTIONS_DURATION;
		int showDescriptionsBaseOffset = SHOW_DESCRIPTIONS_BASE_OFFSET;
		int childCount = menu.getChildCount();
		int i = childCount - 1;
		for (; i >= 0; i--) {
			TextView view = (TextView) menu.getChildAt(i).findViewById(
					R.id.desciption);
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_menu_descr_in);
			animation.setDuration(showDescriptionsDuration);
			animation.setStartOffset(showDescriptionsBaseOffset * (childCount - 1 - i));

			animationEndObserver.startAnimation(view, animation, View.VISIBLE,
					null);
			showDescriptionsBaseOffset *= 0.95;
			showDescriptionsDuration *= 1.05;
		}

	}

	protected void onMenuShown() {
		// hideMenu turns shadow taps off; this turns them back on once the menu is fully in place.
		menuOvershadow.setClickable(true);
	}

	/***
	 * HIDE MENU
	 */
	public void hideMenu() {
		// Taps on the shadow are ignored while the menu hides.
		menuOvershadow.setClickable(false);
		clearAnimations();
		// The steps are chained: descriptions flip out, then the menu slides up, then the fragment
		// is hidden.
		AnimationListener hideMenuListener = new DummyAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				commitHide();
			}
		};

		AnimationListener hideDescriptionListener = new DummyAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				animateHideMenu(hideMenuListener);
			}
		};

		animateHideDescriptions(hideDescriptionListener);
	}

	private void animateHideDescriptions(AnimationListener animationListener) {
		AnimationEndObserver animationEndObserver = new AnimationEndObserver(
				animationListener);
		int hideDescriptionsDuration = HIDE_DESCRIPTIONS_DURATION;
		int hideDescriptionsBaseOffset = HIDE_DESCRIPTIONS_BASE_OFFSET;
		// Here the offset is base * i, so row 0 starts first. With 3 visible rows: i=2 starts at
		// 60, i=1 at 28, i=0 at 0.
		int i = menu.getChildCount() - 1;
		for (; i >= 0; i--) {
			TextView view = (TextView) menu.getChildAt(i).findViewById(
					R.id.desciption);
			// isShown is false also when any ancestor is not visible, so those rows are left out.
			if (!view.isShown()) {
				continue;
			}
			Animation animation = new RotateY3dAnimation(0,-90,1.0f);
			animation.setDuration(hideDescriptionsDuration);
			animation.setStartOffset(hideDescriptionsBaseOffset * (i));

			// Each description becomes GONE when its own flip ends.
			animationEndObserver.startAnimation(view, animation, null,
					View.GONE);
			hideDescriptionsBaseOffset *= 0.96;
			hideDescriptionsDuration *= 1.05;
		}
		// With no description on screen nothing is animated, so the menu goes on to slide away.
		if (animationEndObserver.animations.isEmpty()) {
			animationListener.onAnimationEnd(null);
		}
	}

	private void animateHideMenu(AnimationListener hideMenuListener) {
		// The shadow is set GONE right after its fade starts; a parent still draws a child while
		// it has an animation, so the fade can still be seen.
		animateHideOvershadow();

		TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, -displaySize.y);
		transAnim.setDuration(SHOW_MENU_DURATION);
		transAnim.setInterpolator(new AccelerateInterpolator(1.5f));

		AnimationEndObserver animationEndObserver = new AnimationEndObserver(
				hideMenuListener);

		animationEndObserver.startAnimation(menuBox, transAnim, null,
				View.GONE);

	}

	private void animateHideOvershadow() {
		Animation alphaAnim = new AlphaAnimation(1f, 0f);
		alphaAnim.setDuration(1150);
		menuOvershadow.startAnimation(alphaAnim);
		menuOvershadow.setVisibility(View.GONE);
	}

	/**
	 * Runs from the end of the slide-up animation.
	 */
	private void commitHide() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.hide(this);
		// Does not throw if the activity's state has already been saved, but the hide may then be
		// lost when the state is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Makes the shadow visible by looking it up in the activity's view tree, then shows the
	 * fragment, then starts the show animations.
	 */
	public void show(FragmentActivity activity) {
		activity.findViewById(R.id.overshadow).setVisibility(View.VISIBLE);
		commitShow(activity);
		showMenu();
	}

	private void commitShow(FragmentActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.show(this);
		// Unlike commitHide, commit throws if the activity's state has already been saved.
		ft.commit();
	}

	/**
	 * Copies the list; it takes effect only when the view is next created.
	 */
	public void setButtons(List<ButtonMenu> buttons) {
		mButtons.clear();
		mButtons.addAll(buttons);
	}

	@Override
	public void onClick(View v) {
		hideMenu();
		((OnClickListener) getActivity()).onClick(v);
	}
	

	/**
	 * id is the button's id, used as the row's tag. Returns true when a row was found. Hiding a
	 * row at index 2 stores 2 in a tag keyed by id, keeps the row in removedViews and removes it
	 * from the menu; showing it later puts it back at index 2. setTag with a key requires an id
	 * declared in the app's resources.
	 */
	public boolean setButtonVisibility(int id, int visibility) {
		boolean result = false;
		View menuItem = getView().findViewWithTag(id);
		// A hidden row is no longer in the view tree; it is kept in removedViews.
		if (menuItem == null && visibility == View.VISIBLE) {
			menuItem = removedViews.get(id);
		}
		if (menuItem != null) {
			menuItem.setVisibility(visibility);
			if (visibility == View.GONE) {
				int index = menu.indexOfChild(menuItem);
				menuItem.setTag(id, index);
				removedViews.put(id, menuItem );
				menu.removeView(menuItem);
			} else if (visibility == View.VISIBLE) {
				View view = removedViews.get(id);
				if (view != null ) {
					Integer index = (Integer)view.getTag(id);
					// Puts the row back at the index it had when it was hidden.
					menu.addView(menuItem, index);
					removedViews.remove(id);
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * No-op listener; subclasses override only the callbacks they need.
	 */
	public static class DummyAnimationListener implements AnimationListener {
		private static final String TAG = DummyAnimationListener.class
				.getCanonicalName();

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Forwards each callback to the wrapped listener, doing nothing when that listener is null.
	 */
	public static class AnimationListenerWrapper implements AnimationListener {
		public static final String TAG = AnimationListenerWrapper.class
				.getSimpleName();
		private AnimationListener listener;

		public AnimationListenerWrapper(AnimationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (listener != null) {
				listener.onAnimationStart(animation);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (listener != null) {
				listener.onAnimationEnd(animation);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (listener != null) {
				listener.onAnimationRepeat(animation);
			}
		}
	};

	/**
	 * Tracks a group of animations, sets each view's final visibility as its animation ends and
	 * notifies the listener once, after the last one ends.
	 */
	public static class AnimationEndObserver extends DummyAnimationListener {

		public static final String TAG = AnimationListenerWrapper.class
				.getSimpleName();
		private AnimationListener listener;
		private HashMap<Animation, Pair<Integer, View>> animations = new HashMap<Animation, Pair<Integer, View>>();

		public AnimationEndObserver(AnimationListener listener) {
			this.listener = listener;
		}

		/**
		 * visibilityBefore is not stored here; startAnimation applies it. Setting this object as
		 * the animation's listener replaces any listener set on it before.
		 */
		public void addObservable(View v, Animation animation,
				Integer visibilityBefore, Integer visibilityAfter) {
			animations.put(animation,
					new Pair<Integer, View>(visibilityAfter, v));
			animation.setAnimationListener(this);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The stored pair holds the visibility to apply afterwards, or null for none, and the
			// animated view.
			Pair<Integer, View> animated = animations.remove(animation);
			if (animated.first != null) {
				animated.second.setVisibility(animated.first);
			}
			// Fires once all observed animations have ended; observed animations are all started
			// within one synchronous call, so the count cannot reach zero early. An observer with
			// no animations never fires; its caller handles that case.
			if (listener != null && animations.isEmpty()) {
				listener.onAnimationEnd(animation);
			}
		}

		/**
		 * The animation is registered before it starts, so its end is always seen; the before
		 * visibility is applied just after the animation starts.
		 */
		public void startAnimation(View view, Animation animation,
				Integer visiblityBefore, Integer visiblityAfter) {
			addObservable(view, animation, visiblityBefore, visiblityAfter);
			view.startAnimation(animation);
			if (visiblityBefore != null) {
				view.setVisibility(visiblityBefore);
			}
		}
	}

	
}
