/*
 * Builds a full-screen black panel with a 48 dp header, a scrolling vertical body and a footer of
 * two clickable images, and slides the panel in from the right. Subclasses supply the header title
 * through getHeaderName and add their own rows to bodyLayout. The header's back button dismisses
 * the dialog given to the constructor. Each footer image opens a URL from UserContextProperties
 * through the activity.
 */
package com.dorrizo.usercontext.view.privateapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.dialog.images.ResourceImages;

public abstract class AbstractPermissionsView extends RelativeLayout{
    private UserContextProperties userContextProperties;
    private Activity activity;
    private final ResourceImages logoProvider;
    /**
     * Rows added here sit inside the ScrollView, so content taller than the gap between header and
     * footer scrolls rather than pushing the footer off screen.
     */
    protected final LinearLayout bodyLayout;

    public AbstractPermissionsView(final Activity activity, final AlertDialog dialog) {
        super(activity);
        this.activity = activity;
        userContextProperties = new UserContextProperties(activity);
        // logoProvider must be assigned before createHeaderLayout and createFooterLayout run
        // below, because both read bitmaps from it; building them first would throw a
        // NullPointerException.
        logoProvider = new ResourceImages(activity);
        setBackgroundColor(Color.BLACK);

        // The header is built inside this constructor, so getHeaderName runs before any subclass
        // field initializer or constructor body, and an override must not depend on subclass
        // fields.
        RelativeLayout mainLayout = new RelativeLayout(activity);
        //Header
        RelativeLayout headerLayout = createHeaderLayout(activity, getHeaderName() , dialog);
        // The header and footer need distinct ids so that scrollViewRule can place the scroll view
        // BELOW and ABOVE them.
        headerLayout.setId(12345);
        //body
        bodyLayout = new LinearLayout(activity);

        ScrollView scroll = new ScrollView(activity);

        scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(dpToPixelsAsInt(5), 0, dpToPixelsAsInt(5), 0);
        scroll.addView(bodyLayout);
        //footer
        RelativeLayout footerLayout = createFooterLayout();
        footerLayout.setId(12346);
        //layout rules
        LayoutParams footerRule = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerRule.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerRule.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams scrollViewRule = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The header gets no rule, so it keeps the RelativeLayout default of the top-left corner,
        // and the scroll view fills the space between it and the bottom-aligned footer.
        scrollViewRule.addRule(RelativeLayout.ABOVE, footerLayout.getId());
        scrollViewRule.addRule(RelativeLayout.BELOW, headerLayout.getId());

        mainLayout.addView(headerLayout);
        mainLayout.addView(footerLayout, footerRule);
        mainLayout.addView(scroll, scrollViewRule);
        addView(mainLayout);

        //Animation
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // The x offset starts at 1.5 times the view's own width and ends at 0: a 480 px wide view
        // begins 720 px to the right and slides into place in 250 ms at constant speed.
        animation.setDuration(250);
        animation.setInterpolator(new LinearInterpolator());
        setAnimation(animation);
    }

    /**
     * Gets the header name
     * @return the header name
     */
    protected abstract String getHeaderName();


    protected int dpToPixelsAsInt(int dp){
        return ViewUtil.dpToPixelsAsInt(getContext(), dp);
    }

    /**
     * @return the user context properties
     */
    protected UserContextProperties getUserContextProperties() {
        return userContextProperties;
    }

    /**
     * The bar is 48 dp tall but the back button at its top is only 46 dp, so a 2 dp blue strip
     * shows beneath the button.
     */
    private RelativeLayout createHeaderLayout(Context context, String title, final AlertDialog dialog) {

        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setBackgroundColor(Color.rgb(51, 181, 229));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixelsAsInt(48));
        headerLayout.setLayoutParams(layoutParams);

        Button backButton = new Button(context);
        backButton.setId(12);
        backButton.setBackgroundDrawable(ViewUtil.createSelectorWithRSBluePressedState(Color.BLACK));
        backButton.setText(title);
        backButton.setTextSize(17);
        backButton.setTextColor(Color.WHITE);
        backButton.setPadding(dpToPixelsAsInt(3), 0, 0, 0);
        Drawable backIcon = new BitmapDrawable(context.getResources(), logoProvider.getBackBitmap());
        backButton.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
        backButton.setCompoundDrawablePadding(dpToPixelsAsInt(4));
        backButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This handler is the only place the constructor's dialog is used.
                dialog.dismiss();
            }
        });
        headerLayout.addView(backButton, new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixelsAsInt(46)));

        return headerLayout;
    }

    /**
     * The footer uses the activity field because its click handlers start activities through it;
     * the logo is aligned left and the second image right, both centered vertically.
     */
    private RelativeLayout createFooterLayout() {
        RelativeLayout footerLayout = new RelativeLayout(activity);

        ImageView logoImage = new ImageView(activity);
        logoImage.setImageBitmap(logoProvider.getLogoBitmap());
        logoImage.setPadding(dpToPixelsAsInt(5), 0, 0, dpToPixelsAsInt(5));
        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read on each click, not when the footer is built; if no installed app
                // can handle the URI, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(userContextProperties.getGimbalUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        LayoutParams logoImageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoImageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        logoImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        ImageView trusteImage = new ImageView(activity);
        trusteImage.setImageBitmap(logoProvider.getTrusteBitmap());
        trusteImage.setPadding(0, 0, dpToPixelsAsInt(5), dpToPixelsAsInt(5));
        trusteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(userContextProperties.getTrusteUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        LayoutParams trusteImageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        trusteImageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        trusteImageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        footerLayout.addView(logoImage, logoImageLayout);
        footerLayout.addView(trusteImage, trusteImageLayout);

        return footerLayout;
    }


}
