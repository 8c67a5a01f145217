/*
 * Builds an abstract vertical container for a material's views. Every constructor runs initViews,
 * which inflates the subclass layout from getLayoutId into an XMContainer child. It then looks up
 * the title, media, action, description, icon, label, render-container and info-bar views by id
 * into a ViewHolder. The getters hand those views out, and a view whose id is absent from the
 * layout comes back null. getLabelView and getInfoBar fall back to other views when the media view
 * or info bar is missing.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.info.InfoBar;
import com.fenvenex.shadow.mediation.display.info.MaterialMarker;
import com.fenvenex.shadow.mediation.display.info.LabelViewProvider;
import com.fenvenex.shadow.mediation.model.Ratio;
import com.fenvenex.shadow.widget.XMContainer;

public abstract class BaseMaterialView extends LinearLayout
        implements InfoBar, MaterialMarker {
    private ViewHolder holder;
    private ViewGroup wrapper;
    private LinearLayout contentContainer;
    private Ratio ratio = new Ratio(1, 0);

    public BaseMaterialView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseMaterialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(21)
    public BaseMaterialView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Called from every constructor, so getLayoutId runs before subclass field initializers; an
     * override must not depend on the subclass's own fields.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        contentContainer = new XMContainer(context);
        contentContainer.setOrientation(VERTICAL);
        // Inflates into contentContainer and attaches the result there, so the id lookups that
        // follow must come after this call to find the children.
        inflate(context, getLayoutId(), contentContainer);
        holder = new ViewHolder(contentContainer);

        // Added once, after the lookups, so the container with its inflated children becomes this
        // view's child.
        addView(contentContainer);
    }

    /**
     * Caches the id lookups once per view; each field stays null when the layout lacks that id.
     */
    private static class ViewHolder {
        private LinearLayout titleBar;
        private TextView titleView;
        private LabelViewProvider mediaView;
        private TextView actionButton;
        private TextView descView;
        private ImageView iconView;
        private ImageView labelView;

        private ViewGroup customRenderContainer;
        private ViewGroup templateRenderContainer;

        private InfoBar infoBar;

        public ViewHolder(LinearLayout root) {
            titleBar = root.findViewById(R.id.adv_title_bar);
            titleView = root.findViewById(R.id.adv_title_view);

            mediaView = root.findViewById(R.id.adv_media_view);
            actionButton = root.findViewById(R.id.adv_action_view);
            descView = root.findViewById(R.id.adv_desc_view);
            iconView = root.findViewById(R.id.adv_icon_view);
            labelView = root.findViewById(R.id.adv_label_view);

            customRenderContainer = root.findViewById(R.id.adv_custom_render_container);
            templateRenderContainer = root.findViewById(R.id.adv_template_render_container);

            // The view found under this id must implement InfoBar, since it is assigned to an
            // InfoBar field.
            infoBar = root.findViewById(R.id.adv_info_bar);
        }
    }

    public abstract int getLayoutId();

    public View getRoot() {
        return this;
    }

    public TextView getTitleView() {
        return holder.titleView;
    }

    public View getTitleBar() {
        return holder.titleBar;
    }

    public LabelViewProvider getMediaView() {
        return holder.mediaView;
    }

    public ImageView getLabelView() {
        // The media view's own label wins, and holder.labelView is used only when the layout has
        // no media view.
        LabelViewProvider media = getMediaView();
        if (media != null) {
            return media.getLabelView();
        } else {
            return holder.labelView;
        }
    }

    public TextView getActionButton() {
        return holder.actionButton;
    }

    public TextView getDescView() {
        return holder.descView;
    }

    public ImageView getIconView() {
        return holder.iconView;
    }


    public void setSource(@Nullable String source) {
    }

    public ViewGroup getAdvContent() {
        return contentContainer;
    }

    public ViewGroup getWrapper() {
        return wrapper;
    }

    public ViewGroup getCustomRenderContainer() {
        return holder.customRenderContainer;
    }

    public ViewGroup getTemplateRenderContainer() {
        return holder.templateRenderContainer;
    }

    public InfoBar getInfoBar() {
        // Falls back to this view, which itself implements InfoBar, when the layout has no info
        // bar.
        return holder.infoBar == null ? this : holder.infoBar;
    }
}
