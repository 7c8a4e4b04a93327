package com.dordevik;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dordevik.common.editor.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSlider extends LinearLayout implements View.OnClickListener{

    private static final String TAG = MenuSlider.class.getCanonicalName();


    /** Количество кнопок, видимых на главной панели */
    private int visibleCount = 2;

    private List<ButtonMenu> menuButtons;

    /** Кнопки, спрятанные за кнопкой вызова других пунктов меню */
    private List<ButtonMenu> dropdownButtons;

    /** контейнер вне менюшки. Для затемнения окружающего пространства */
    private View overshadowV;

    /** Фрагмент, отображающий дополнительные кнопки */
    private MenuFragment menuFragment;

    /** Кнопка, открывающая дополнительное меню */
    private ButtonMenu openMenuBtn;

    private FragmentActivity activity;

    public MenuSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        openMenuBtn = (ButtonMenu) LayoutInflater.from(context).inflate(R.layout.button_open_menu, null);
        openMenuBtn.setOnClickListener(this);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs){
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MenuLayout);
            // Without visibleTop the default of 2 stays.
            visibleCount = array.getInt(R.styleable.MenuLayout_visibleTop, visibleCount);
            array.recycle();
        }
    }

    /** Создаём разделитель для кнопок */
    private View createDivider(Context context, AttributeSet attrs){
        View divider = LayoutInflater.from(context).inflate(R.layout.menu_divider, null);
        LayoutParams lp = new LayoutParams((int) DIP.toPx(2f), LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(lp);
        return divider;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        menuButtons = new ArrayList<ButtonMenu>(visibleCount);
        // A layout with fewer children than visibleCount leaves the dropdown empty.
        dropdownButtons = new ArrayList<ButtonMenu>(Math.max(0, count-visibleCount));
        ButtonMenu button;

        /* Так как в процессе мы меняем количество элементов,
         * можно испортить проход, если идти в лоб.
         * Потеряется или продублируется кнопка. */
        int buttonsFound = 0; // количество кнопок, найденных в меню.
        // The bound grows by one per kept button because each kept button adds a divider after it;
        // removed buttons shrink count, so the bound always equals the current child count. E.g. 4
        // buttons, visibleCount 2: children become b0,d,b1,d and the last two move to the
        // dropdown.
        for(int i=0; i<count+buttonsFound; ){
            // Every child declared in the layout must be a ButtonMenu, or this cast throws.
            button = (ButtonMenu) getChildAt(i);
            // Kept indexes shift by one per divider already added, so this compares against
            // visibleCount plus dividers so far.
            if(i < visibleCount + buttonsFound){ // Если видимые на экране
                menuButtons.add(button);
                View divider = createDivider(getContext(), null);
                addView(divider, i+1); // добавим разделитель на следующее место.
                ++buttonsFound;
                i += 2; // пропустим кнопку и разделитель.
            } else { // следующий элемент сдвигается на место удалённого, индекс не меняем
                // No index change here: the next child slides into position i after removal.
                removeView(button);
                --count;
                dropdownButtons.add(button);
            }
        }
        int width = getResources().getDimensionPixelSize(R.dimen.menu_button_width);
        // The open button is added last, after the loop, so it is never counted or moved to the
        // dropdown.
        addView(openMenuBtn, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void initWithActivity(FragmentActivity activity){
        this.activity = activity;
        overshadowV = activity.findViewById(R.id.menu_container);
        setupFragment(activity);
    }

    private void setupFragment(FragmentActivity activity){
        // Guards against adding a second fragment when this is called again.
        if(menuFragment != null) return;
        menuFragment = new MenuFragment();
        menuFragment.setButtons(dropdownButtons);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.menu_container, menuFragment, "ololo");
        // The fragment is added hidden so the dropdown starts closed until showMenu.
        transaction.hide(menuFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.open_menu){
            showMenu();
        }
    }

    /**
     * Отображает меню, если скрыто
     * @return true - меню открыто, false - было уже открыто на момент нажатия
     */
    public boolean showMenu(){
        // Requires initWithActivity to have run first; overshadowV and activity are null before
        // that.
        if(!isOpened()) {
            overshadowV.setVisibility(View.VISIBLE);
            menuFragment.show(activity);
            return true;
        }
        return false;
    }

    /** Прячет меню */
    public boolean hideMenu(){
        if(isOpened()){
            menuFragment.hideMenu();
            return true;
        }
        return false;
    }

    public boolean isOpened(){
        // Reports closed until setupFragment has created the fragment.
        return menuFragment != null && menuFragment.isVisible();
    }

    /** Устанавливает видимость соответствующей кнопки */
    public boolean setButtonVisibility(int id, int visibility){
        boolean res = false;
        // Visible buttons are children of this layout and found here; dropdown buttons were
        // removed, so the lookup falls through to the fragment.
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
            res = true;
        } else if(menuFragment != null){
            res = menuFragment.setButtonVisibility(id, visibility);
        }
        return res;
    }
}
