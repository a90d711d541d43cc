/*
 * Static helpers that build styled views in code, sizing them in dp converted to pixels with the
 * display density. Most helpers attach LinearLayout.LayoutParams, so their views suit LinearLayout
 * parents, and createRowItem wraps its RelativeLayout row in one. The selector, section header,
 * separators and rows share black backgrounds, grey lines and blue highlights. showErrorDialog
 * shows a one-button message dialog.
 */
package com.dorrizo.usercontext.view.privateapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewUtil {
    /**
     * These colors are public, static and not final, so changing rsBlue affects every selector
     * created afterwards, while selectors already built keep their color.
     */
    public static int rsBlue = Color.parseColor("#0f3745");
    public static int textBlue = Color.parseColor("#31aad7");

    public static int dpToPixelsAsInt(Context context, float dp){
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8, and at density 0.75 gives 4.25, cast to 4. The cast truncates toward zero, so
        // negatives round differently: -1 dp at density 2 gives -1.5, cast to -1.
        return (int) (dpToPixelsAsFloat(context, dp) + 0.5f);
    }

    public static float dpToPixelsAsFloat(Context context, float dp){
        Resources r = context.getResources();

        return dp * r.getDisplayMetrics().density;
    }

    public static StateListDrawable createSelectorWithRSBluePressedState(int backgroundColor) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(rsBlue));
        selector.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(rsBlue));
        // StateListDrawable uses the first added state set that matches, and the empty set matches
        // every state, so it must come last or the rsBlue pressed and focused colors would never
        // show.
        selector.addState(new int[] { }, new ColorDrawable(backgroundColor));
        return selector;
    }

    /**
     * Padding is 5 dp left, 10 dp above and 2 dp below, so the title sits closer to the content
     * after it than to what precedes it.
     */
    public static TextView createSectionHeader(Context context, String title){
        TextView sectionTitle = new TextView(context);
        sectionTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sectionTitle.setBackgroundColor(Color.BLACK);
        sectionTitle.setTextColor(Color.rgb(204, 204, 204));
        sectionTitle.setText(title );
        sectionTitle.setTextSize(13);
        sectionTitle.setTypeface(null, Typeface.BOLD);
        sectionTitle.setPadding(dpToPixelsAsInt(context, 5), dpToPixelsAsInt(context, 10), 0, dpToPixelsAsInt(context, 2));
        return sectionTitle;
    }

    /**
     * The separators differ only in color and height: this one is 2 dp in the header blue,
     * createSectionHeaderSeperator is 2 dp grey and createSeperator is 1 dp grey.
     */
    public static View createHeaderSeperator(Context context){
        LinearLayout seperator = new LinearLayout(context);
        seperator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixelsAsInt(context, 2)));
        seperator.setBackgroundColor(Color.rgb(51, 181, 229));
        return seperator;
    }

    public static LinearLayout createSectionHeaderSeperator(Context context){
        LinearLayout seperator = new LinearLayout(context);
        seperator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixelsAsInt(context, 2)));
        seperator.setBackgroundColor(Color.rgb(77, 77, 77));
        return seperator;
    }

    public static LinearLayout createSeperator(Context context){
        LinearLayout seperator = new LinearLayout(context);
        seperator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixelsAsInt(context, 1)));
        seperator.setBackgroundColor(Color.rgb(77, 77, 77));
        return seperator;
    }

    /**
     * The line is 1 dp wide and as tall as its parent less 10 dp margins at top and bottom.
     */
    public static View createVerticalSeparator(Context context){
        LinearLayout verticalSeporator = new LinearLayout(context);
        LayoutParams verticalSeporatorLayout = new LayoutParams(dpToPixelsAsInt(context, 1), LayoutParams.MATCH_PARENT);
        verticalSeporatorLayout.setMargins(0, dpToPixelsAsInt(context, 10), 0, dpToPixelsAsInt(context, 10));
        verticalSeporator.setLayoutParams(verticalSeporatorLayout);
        verticalSeporator.setBackgroundColor(Color.rgb(77, 77, 77));
        return verticalSeporator;
    }

    /**
     * The context must be able to host a dialog window, such as an Activity. show returns at once,
     * and the OK button only dismisses the dialog without reporting anything back.
     */
    public static void showErrorDialog(Context context, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle("Error");
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The argument is in dp, e.g. 10 at density 2.0 gives a 20 px tall
     * transparent spacer.
     */
    public static View createMargin(Context context, int dp) {
        View row = new LinearLayout(context);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixelsAsInt(context,dp)));
        row.setBackgroundColor(Color.TRANSPARENT);
        return row;
    }

    /**
     * Text sits on the left in a 40 dp slot and the image on the right in a 48 dp slot with a 10
     * dp right margin. The row's height follows the taller slot plus 6 dp top and 4 dp bottom
     * padding: 48 + 10 = 58 dp, or 116 px at density 2.
     */
    public static LinearLayout createRowItem(Context context, String text, View.OnClickListener listener, Bitmap image) {
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parent.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout rowItem = new RelativeLayout(context);
        rowItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rowItem.setPadding(dpToPixelsAsInt(context, 5), dpToPixelsAsInt(context, 6), dpToPixelsAsInt(context, 5), dpToPixelsAsInt(context, 4));
        rowItem.setGravity(Gravity.CENTER_VERTICAL);
        rowItem.setBackgroundDrawable(createSelectorWithRSBluePressedState(Color.BLACK));
        rowItem.setClickable(true);
        // The listener and pressed highlight belong to the inner row, not to the returned wrapper.
        rowItem.setOnClickListener(listener);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(17);
        textView.setCompoundDrawablePadding(dpToPixelsAsInt(context, 10));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);

        LinearLayout imageWrapper = new LinearLayout(context);
        // The wrapper centers the bitmap inside the 48 dp slot, so a smaller image sits at the
        // middle of the row's height.
        imageWrapper.setGravity(Gravity.CENTER);
        imageWrapper.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(image);
        imageWrapper.addView(imageView);

        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPixelsAsInt(context, 40));
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPixelsAsInt(context, 48));
        imageLayoutParams.setMargins(0, 0, dpToPixelsAsInt(context, 10), 0);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rowItem.addView(textView, textViewLayoutParams);
        rowItem.addView(imageWrapper, imageLayoutParams);

        parent.addView(rowItem);
        return parent;
    }
}
