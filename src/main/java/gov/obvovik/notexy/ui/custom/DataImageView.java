/*
 * An ImageView that also keeps the file path and a Bitmap; PreViewRichTextEditor sets both when
 * inserting an image and reads the path back to build "img={path}" segments.
 */
package gov.obvovik.notexy.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片，附带数据。在普通Imageview的基础上保存了本地路径。
 */
public class DataImageView extends ImageView {

    private String absolutePath;
    private Bitmap bitmap;

    /**
     * The shorter constructors chain here with null attributes and style 0.
     */
    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataImageView(Context context) {
        this(context, null);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
