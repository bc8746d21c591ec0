/*
 * A vertical LinearLayout that is its own container for a preview built from text views and image
 * layouts. It starts with one empty text view. appendText fills an empty last text view or appends
 * a new one. insertImage decodes a scaled bitmap and places it, with a fresh empty text view,
 * after the most recently created text view. The style setters walk only the current children, so
 * they must run after content is added, and getRichEditData reads the children back as text
 * strings and "img={path}" segments.
 */
package gov.obvovik.notexy.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览用富文本编辑器
 *
 */
public class PreViewRichTextEditor extends InterceptLinearLayout {

    private static final int PADDING_NONE = 0;
    private static final int PADDING_DEFAULT_DP = 10;
    /**
     * Incremented for each created child, so every text view and image layout gets a distinct
     * Integer tag, starting at 1.
     */
    private int tagCounter = 1;
    private int sidePadding = PADDING_NONE;
    /**
     * Only mergeAdjacentEditTexts reads it, as the index of the second view of the pair to merge.
     */
    private int focusIndex = 0;                     // 记录编辑时序号
    private LayoutInflater inflater;
    private LinearLayout container;
    private View.OnFocusChangeListener focusListener;
    private TextView lastTextView;
    private Context context;

    public PreViewRichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public PreViewRichTextEditor(Context context) {
        this(context, null);
    }

    public PreViewRichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setIntercept(boolean intercept) {
        super.setIntercept(intercept);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        // The view itself serves as the container, so every child added below is a direct child of
        // this layout.
        container = this;
        container.setOrientation(LinearLayout.VERTICAL);
        // 预览背景设置为白色
        container.setBackgroundColor(0xffffffff);

        LinearLayout.LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sidePadding = dpToPx(PADDING_NONE);

        // The initial text view gets a 10 dp top padding; later ones use the rich_edit_padding_top
        // dimension.
        View textView = createTextView(dpToPx(PADDING_DEFAULT_DP));
        container.addView(textView, lp);
    }

    /**
     * 生成文本框
     *
     * @param paddingTop 上边距
     */
    private TextView createTextView(int paddingTop) {
        // Inflated without a parent, so its layout params come from the addView call that places
        // it.
        TextView textView = (TextView) inflater.inflate(R.layout.preview_textview, null);
        textView.setTag(tagCounter++);
        textView.setPadding(sidePadding, paddingTop, sidePadding, 0);
        // Every new text view becomes lastTextView, which insertImageAfterText uses as its anchor.
        lastTextView = textView;
        return textView;
    }

    /**
     * 生成图片View
     */
    private RelativeLayout createImageView() {
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(
                R.layout.rich_edit_imageview, null);
        imageLayout.setTag(tagCounter++);
        View close = imageLayout.findViewById(R.id.image_close);
        // The close button carries its image layout's tag and is hidden in this preview.
        close.setTag(imageLayout.getTag());
        close.setVisibility(View.GONE);
        return imageLayout;
    }

    /**
     * 插入一张图片,参数需要传入完整的图片路径
     *
     * @param path        图像路径
     * @param needAddText 是否需要在图片后新建一个文本输入框
     */
    public void insertImage(String path, boolean needAddText) {
        Bitmap bitmap = decodeSampledBitmap(path, getWidth());
        // A null bitmap (missing or undecodable file) only shows a toast, and the segment is left
        // out of the preview.
        if (null == bitmap) {
            try {
                ToastUtil.showToast(context, "部分图像文件丢失，无法正常显示!", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            insertImageAfterText(bitmap, path);
        }
    }

    /**
     * 追加一段文本
     *
     * @param text 要追加的文本
     */
    public void appendText(String text) {
        // Only a TextView last child is used: an empty one takes the text, and a non-empty one
        // gets a new text view appended (index -1 means the end). If the last child is not a
        // TextView, nothing is added.
        View view = container.getChildAt(container.getChildCount() - 1);
        if (view instanceof TextView) {
            TextView editText = (TextView) view;
            if (editText.getText() == null || editText.getText().length() < 1) {
                editText.setText(text);
            } else {
                insertTextAt(-1, text);
            }
        }
    }


    /**
     * 在最后生成的文本框之后插入图片
     */
    private void insertImageAfterText(Bitmap bitmap, String imagePath) {
        // Starting from [T1 "a"], T1 is at 0: the empty T2 goes to 1, giving [T1, T2], then the
        // image goes to 1, giving [T1, image, T2]. T2 is now last and empty, so the next
        // appendText fills it.
        int startPosition = container.indexOfChild(lastTextView);
        insertTextAt(startPosition + 1, "");
        insertImageAt(startPosition + 1, bitmap, imagePath);
    }

    /**
     * 在特定位置插入TextView
     *
     * @param text 要插入的文本
     */
    private void insertTextAt(int index, String text) {
        TextView textView = createTextView(getResources().getDimensionPixelSize(R.dimen.rich_edit_padding_top));
        textView.setText(text);
        container.setLayoutTransition(null);
        container.addView(textView, index);
    }


    /**
     * 在特定位置插入ImageView
     *
     * @param index 要插入的位置
     * @param image 要插入图片bitmap对象
     * @param path  要插入图片的绝对路径
     */
    private void insertImageAt(final int index, final Bitmap image, final String path) {
        // 生成图片视图
        RelativeLayout layout = createImageView();
        DataImageView imageView = (DataImageView) layout.findViewById(R.id.edit_imageView);
        imageView.setImageBitmap(image);
        imageView.setBitmap(image);
        imageView.setAbsolutePath(path);
        // 设置图片视图的高
        int height = this.getWidth() * image.getHeight() / image.getWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(lp);
        // 添加图片视图到容器
        container.addView(layout, index);
    }

    /**
     * 根据资源路径解析得到图片  并对其进行压缩处理
     */
    private Bitmap decodeSampledBitmap(String pathName, int colWidth) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns no bitmap and only fills outWidth
        // and outHeight.
        opts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        opts.inSampleSize = 1;
        if (opts.outWidth > colWidth) {
            // Sampling keeps the decoded width near colWidth: a 3000 px image for a 1080 px column
            // gives 3000 / 1080 + 1 = 3, while an image no wider than the column keeps sample size
            // 1.
            opts.inSampleSize = opts.outWidth / colWidth + 1;
        }
        opts.inJustDecodeBounds = false;
        // Returns null when the file cannot be read or decoded, which insertImage reports with a
        // toast.
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        return bitmap;
    }

    /**
     * 当前EditText合并文字
     */
    private void mergeAdjacentEditTexts() {
        // Merges the EditText at focusIndex into the one before it: "ab" and "cd" become "ab\ncd"
        // with the cursor at 2, the end of the old first text. An empty second text leaves "ab"
        // unchanged, and nothing happens unless both neighbours are EditTexts.
        View view1 = container.getChildAt(focusIndex - 1);
        View view2 = container.getChildAt(focusIndex);
        if (view1 != null && view1 instanceof EditText && view2 != null
                && view2 instanceof EditText) {
            EditText previousEdit = (EditText) view1;
            EditText nextEdit = (EditText) view2;
            String previousText = previousEdit.getText().toString();
            String nextText = nextEdit.getText().toString();
            String merged = nextText.length() > 0 ? previousText + "\n" + nextText : previousText;
            container.setLayoutTransition(null);
            container.removeView(nextEdit);
            previousEdit.setText(merged);
            previousEdit.requestFocus();
            previousEdit.setSelection(previousText.length(), previousText.length());
        }
    }

    /**
     * dp转成像素px
     */
    public int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 2.75 is 41.25
        // + 0.5, giving 41.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 获取编辑数据集合,用于保存
     */
    public List<String> getRichEditData() {
        // EditText children yield their text and RelativeLayout children yield "img={path}" from
        // their DataImageView; children of any other type are skipped, and the list follows the
        // layout order.
        List<String> datalist = new ArrayList<String>();
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = container.getChildAt(i);
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                datalist.add(item.getText().toString());
            } else if (itemView instanceof RelativeLayout) {
                DataImageView item = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                datalist.add("img={" + item.getAbsolutePath() + "}");
            }
        }
        return datalist;
    }

    /**
     * 设置所有文本的位置属性
     *
     * @param pos 0：左对齐，1：居中，其他：右对齐
     */
    public void setTextPosition(int pos) {
        for (int i = 0, j = container.getChildCount(); i < j; i++) {
            View t = container.getChildAt(i);
            if (t instanceof TextView) {
                TextView itemTv = (TextView) t;
                // 0 is left and 1 is center; any other value, e.g. 2 or -1, is right.
                if (pos == 0) {
                    itemTv.setGravity(Gravity.LEFT);
                } else if (pos == 1) {
                    itemTv.setGravity(Gravity.CENTER);
                } else {
                    itemTv.setGravity(Gravity.RIGHT);
                }
            }
        }
    }

    /**
     * 设置所有文本的字体大小
     *
     * @param value
     */
    public void setAllTextSize(int value) {
        for (int i = 0, j = container.getChildCount(); i < j; i++) {
            View t = container.getChildAt(i);
            if (t instanceof TextView) {
                TextView itemTv = (TextView) t;
                // The int goes to setTextSize(float), which takes scaled pixels.
                itemTv.setTextSize(value);
            }
        }
    }

    /**
     * 给最后一个文本框设置下边距
     */
    public void padLastTextView() {
        int childCount = container.getChildCount();
        if (childCount < 1) {
            return;
        }
        // Only a TextView in the last position gets the 15 dp bottom margin; an image layout there
        // gets none. The cast holds because the child was added to this LinearLayout.
        View t = container.getChildAt(childCount - 1);
        if (t instanceof TextView) {
            TextView itemTv = (TextView) t;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemTv.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, dpToPx(15));
            itemTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置所有文本的颜色
     *
     * @param color
     */
    public void setAllTextColor(int color) {
        for (int i = 0, j = container.getChildCount(); i < j; i++) {
            View t = container.getChildAt(i);
            if (t instanceof TextView) {
                TextView itemTv = (TextView) t;
                itemTv.setTextColor(color);
            }
        }
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setLayoutBgColor(int color) {
        // Colors the whole layout behind the children, replacing the white set in initViews.
        container.setBackgroundColor(color);
    }

    /**
     * 内容改变的监听事件
     */
    public interface OnChangeListener {

        void onChanged();
    }

}
