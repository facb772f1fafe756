/*
 * Shows a menu resource as a popup window made of buttons. The constructor turns each menu item
 * into a button styled after a template button in the popup layout. A click passes that item to
 * menuItemListener and closes the popup.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.huawei.paa.R;

public class ActionPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Optional; when it is null, a click only closes the popup.
     */
    public PopupMenu.OnMenuItemClickListener menuItemListener = null;

    public ActionPopup(Context context, int menuId) {
        super(context);
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_menu, null, false);
        LinearLayout popupRootLayout = (LinearLayout) popupView.findViewById(R.id.popup_menu_root_layout);
        setContentView(popupView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        // A background is set so that the outside-touch setting takes effect and touches outside
        // the window close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // This PopupMenu is never shown; it only inflates menuId into a Menu whose items are read
        // below.
        PopupMenu popupMenu = new PopupMenu(context, null);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(menuId, popupMenu.getMenu());
        Menu menu = popupMenu.getMenu();
        // The template's text size, colors, icon padding, gravity and padding are copied onto each
        // generated button.
        Button bt = (Button) popupView.findViewById(R.id.btn_paramater);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ImageView spaceImageView = new ImageView(context);
            spaceImageView.setBackgroundColor(0xffc0c0c0);
            Button button = new Button(context);
            button.setBackgroundResource(R.drawable.list_view_item_bg);
            button.setText(item.getTitle());
            // getTextSize returns pixels, so the size is applied in pixel units to match exactly.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, bt.getTextSize());
            button.setTextColor(bt.getTextColors());
            button.setCompoundDrawablePadding(bt.getCompoundDrawablePadding());
            // The item's icon, if any, sits to the left of the text.
            button.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            button.setGravity(bt.getGravity());
            button.setOnClickListener(this);
            button.setPadding(bt.getPaddingLeft(), bt.getPaddingTop(), bt.getPaddingRight(), bt.getPaddingBottom());
            // The tag carries the MenuItem to onClick, which casts it back.
            button.setTag(item);
            popupRootLayout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A one-pixel grey separator goes between buttons but not after the last one.
            if (i != menu.size() - 1) {
                popupRootLayout.addView(spaceImageView, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (menuItemListener != null) {
            menuItemListener.onMenuItemClick((MenuItem) v.getTag());
        }

        // Closes the popup after every click, whether or not a listener is set.
        this.dismiss();
    }
}
