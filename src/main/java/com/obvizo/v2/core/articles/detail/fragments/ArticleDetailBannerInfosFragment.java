/*
 * Shows an article banner with a styled text block over the image. The constructor hands the
 * superclass the section's banner-infos HTML template. onCreateView builds on the superclass view
 * and reads the section's infos text. It turns literal \n into line breaks, replaces the article's
 * tags and styles the result with formatInfosFont. It then places the text by the RTL and
 * alignment settings and shows the image gradient overlay.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment {

    static final String TAG = "ArticleDetailBannerInfosFragment";

    private TextView mTitleOverImage;

    /**
     * A public no-argument constructor lets Android recreate the fragment; such an instance skips
     * the settings lookup in the other constructor.
     */
    public ArticleDetailBannerInfosFragment() {
    }

    public ArticleDetailBannerInfosFragment(String sectionId, GBArticle article, int pagesIndex, int pagesTotal) {
        super(sectionId, article, pagesIndex, pagesTotal, Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(sectionId, "<div class=\"content\">[CONTENT]</div>", Settings.getGbsettingsArticlehtmltemplate()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        GBLog.i(TAG, "onCreateView: ");

        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        mTitleOverImage = (TextView) contentView.findViewById(R.id.title_over_image);

        String articleMetas = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
        // This replaces the two-character sequence backslash-n with a real newline, so a setting
        // stored with escaped breaks shows on several lines.
        articleMetas = articleMetas.replace("\\n", "\n");
        articleMetas = mArticle.replaceTagsInString(articleMetas);

        mTitleOverImage.setText(formatInfosFont(articleMetas));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleOverImage.getLayoutParams();
        // In RTL sections the text is always right-aligned at the bottom, and the alignment
        // setting is ignored.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            mTitleOverImage.setGravity(Gravity.RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            // Left is the fallback gravity. Centered text is also centered vertically in the
            // parent, and any other alignment sits at the bottom.
            int textAlign = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
            if (textAlign == Gravity.CENTER_HORIZONTAL) {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mTitleOverImage.setGravity(textAlign);
        }
        // The rules were added to the params object, so setting it back applies them to the view.
        mTitleOverImage.setLayoutParams(lp);

        contentView.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);
        View overlay = contentView.findViewById(R.id.image_gradient);
        // The overlay is made visible before and after the effect is drawn into it.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsDetailEffectimage(mSectionId), overlay);
        overlay.setVisibility(View.VISIBLE);

        return contentView;
    }

    /**
     * The whole text first gets the subtitle size, typeface and color. Then the first match of the
     * article title gets the title spans, which are set later over the same characters. For
     * example, with metas "Paris\n12 min" and title "Paris", the index is 0 and the length 5.
     * Characters 0 to 5 get title styling, and the rest keep the subtitle styling.
     */
    private SpannableStringBuilder formatInfosFont(String metas) {

        String sectionName = mArticle.getTitle();
        // The variable holds the article title. A null title gives index -1 and length 0, and only
        // the first match in metas is styled.
        int sectionNameIndex = sectionName == null ? -1 : metas.indexOf(sectionName);
        int sectionNameLength = sectionName == null ? 0 : sectionName.length();

        // The true flag makes the sizes dip values, not raw pixels.
        AbsoluteSizeSpan titleFontSizeSpan = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), true);
        CustomTypefaceSpan titleFontSpan = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        ForegroundColorSpan fontColorSpan = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

        AbsoluteSizeSpan subTitleFontSizeSpan = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), true);
        CustomTypefaceSpan subtitleFontSpan = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        ForegroundColorSpan subtitlefontColorSpan = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        SpannableStringBuilder formatedMetaData = new SpannableStringBuilder(metas);

        formatedMetaData.setSpan(subTitleFontSizeSpan, 0, formatedMetaData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatedMetaData.setSpan(subtitleFontSpan, 0, formatedMetaData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formatedMetaData.setSpan(subtitlefontColorSpan, 0, formatedMetaData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // special font for the article title if available
        if (sectionNameLength != 0 && sectionNameIndex != -1) {
            formatedMetaData.setSpan(titleFontSizeSpan, sectionNameIndex, sectionNameIndex + sectionNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formatedMetaData.setSpan(titleFontSpan, sectionNameIndex, sectionNameIndex + sectionNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formatedMetaData.setSpan(fontColorSpan, sectionNameIndex, sectionNameIndex + sectionNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return formatedMetaData;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
