/*
 * List adapter that draws one row per ImageFolder: a cover thumbnail, the folder name, the image
 * count in parentheses and a trailing arrow. Rows are built in code, not inflated from XML.
 * createView builds a row, initViewHolder finds its parts through the ids set while building, and
 * bindView fills them from the folder. The constructor copies the folders into the base adapter's
 * items and attaches itself to the given list view.
 */
package com.fenbevia.jsq.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.listview.BaseCusAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.ImageFolder;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.List;
import java.util.Locale;

public class PhotoFolderAdapter extends BaseCusAdapter<ImageFolder,PhotoFolderAdapter.Holder>
{
    static class Holder
    {
        ImageView coverView;
        TextView nameView;
        TextView countView;
    }
    /**
     * A single drawable is shared by every row. Its bounds are set once in the constructor,
     * because setCompoundDrawables only draws drawables that already have bounds.
     */
    private Drawable arrowDrawable;
    public PhotoFolderAdapter(Context context, ListView listView, List<ImageFolder> folders)
    {
        super( context , null );

        getItems().addAll( folders );
        listView.setAdapter( this );

        arrowDrawable = ContextCompat.getDrawable(context, R.drawable.forward_icon);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    private View buildItemView( Context context )
    {
        // This is one dp in pixels, and every size below is a multiple of it. For example, the
        // cover is 80 dp square with a 5 dp gap to its right.
        int d = AppManager.getInstance().dpToPx(1);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(80 * d, 80 * d);
        imageParam.rightMargin = 5 * d;
        LinearLayout.LayoutParams  textParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The arrow view fills the rest of the row, so its right gravity pins the arrow to the end
        // of the row.
        LinearLayout.LayoutParams  textParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout subLayout = new LinearLayout( context );
        subLayout.setId(R.id.image_folder_sub_layout);
        subLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView    coverView;
        TextView nameView;
        TextView countView;
        TextView arrowView;
        coverView = new ImageView( context );
        coverView.setId(R.id.image_folder_cover_id);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameView = new TextView( context );
        nameView.getPaint().setFakeBoldText(true);
        nameView.setId(R.id.image_folder_folder_name_id);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 20);
        nameView.setTextColor(Color.BLACK);
        countView = new TextView( context );
        countView.setId(R.id.image_folder_folder_count_id);
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
        arrowView = new TextView( context );
        // Keeps the arrow 10 dp from the right edge.
        arrowView.setPadding(0,0, d * 10, 0);
        arrowView.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        arrowView.setTextColor(Color.LTGRAY);

        arrowView.setCompoundDrawables(null,null,arrowDrawable,null);

        subLayout.addView( coverView,imageParam);
        subLayout.addView( nameView,textParam1);
        subLayout.addView( countView,textParam1);
        subLayout.addView( arrowView,textParam2);
        return subLayout;
    }

    @Override
    public View createView( Context context )
    {
        return buildItemView( context );
    }

    /**
     * Only views that have ids are looked up here. The arrow has no id and is never rebound.
     */
    @Override
    public Holder initViewHolder( View convertView )
    {
        Holder holder = new Holder();
        holder.coverView = (ImageView) convertView.findViewById(R.id.image_folder_cover_id);
        holder.nameView = (TextView) convertView.findViewById(R.id.image_folder_folder_name_id);
        holder.countView = (TextView) convertView.findViewById(R.id.image_folder_folder_count_id);
        return holder;
    }

    @Override
    public void bindView( Holder viewHolder, int position, View convertView, ViewGroup parent, ImageFolder imageFolder )
    {
        if( viewHolder == null ){
            viewHolder = new Holder();
        }

        final String picPath;
        if (imageFolder.getCoverImage().getData() == null)
            picPath = "";
        else
            picPath = "file://" + imageFolder.getCoverImage().getData();
        ImageUtil.getInstance().loadImage(picPath,R.drawable.place_holder,viewHolder.coverView);
        viewHolder.nameView.setText(imageFolder.getName() != null ? imageFolder.getName() : "" );
        // Locale.CHINA fixes the digit format, so a folder of 12 images shows (12).
        viewHolder.countView.setText(String.format( Locale.CHINA,"(%d)",imageFolder.getImageNum()) );

    }
}
