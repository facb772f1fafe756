/*
 * Backs a menu list from a list of maps, each holding a string resource id under title and a
 * drawable resource id under icon. getView inflates a menu_items row and caches its TextView in a
 * ViewHolder stored as the view's tag. It then sets the title text and places the icon to the left
 * of the text.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.helper.UiHelper;

import com.huawei.paa.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter
{
    /**
     * Each entry needs non-null Integer values under title and icon, or getView throws.
     */
    public List<Map<String, Object>> items = null;
    public Context context;
    public LayoutInflater listContainer;// 视图容器

    public final class ViewHolder
    {
        public TextView tv;
    }

    public MenuAdapter(Context context, List<Map<String, Object>> items)
    {
        this.context = context;
        this.items = items;

        // 视图容器
        listContainer = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Returns the list size; items must not be null.
     */
    public int getCount()
    {
        int size = this.items.size();
        if (size < 0)
        {
            System.out
                    .println("[FunctionMenuAdapter:getCount()]\u83dc\u5355\u6570\u636e\u4e3a\u7a7a");
        }
        return size;
    }

    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view,
            ViewGroup parent)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            holder = new ViewHolder();
            // This is a fresh row; its holder is stored by setTag at the end of getView, so a
            // recycled row can find it.
            view = listContainer.inflate(R.layout.menu_items, null);
            holder.tv = (TextView) view.findViewById(R.id.tv_item);


            ImageView image = (ImageView) view.findViewById(R.id.image);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        int title = ((Integer) this.items.get(position).get("title"))
                .intValue();

        holder.tv.setText(context.getString(title));

        int image = ((Integer) this.items.get(position).get("icon"))
                .intValue();

        // An icon of 0 means no drawable, so a recycled view's drawable is cleared.
        if (image != 0)
        {
            try
            {
                // If loading fails, the error is logged through UiHelper.appendError and the row
                // keeps whatever drawable it had before.
                Drawable drawable = this.context.getResources().getDrawable(
                        image);

                holder.tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
            }
            catch (Exception e)
            {
                UiHelper.appendError(e,
                        UiHelper.newBuilder("[FunctionMenuAdapter]getView exeption="));
            }
        }
        else
        {
            holder.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The tag is set on both paths, so every returned row carries its holder.
        view.setTag(holder);
        return view;
    }
}
