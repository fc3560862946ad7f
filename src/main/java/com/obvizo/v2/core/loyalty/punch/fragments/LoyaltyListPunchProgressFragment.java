/*
 * Shows a punch card as a circular progress view with progress, until and reward texts, a centre
 * image chosen by section settings, and the validation button from the base fragment. The section
 * id travels in the arguments bundle and is restored before the base onCreate. onCreateView styles
 * every view from section settings, hides the root container and requests the card details. Each
 * success or failure callback ends in refreshUI, which fills the views and only then reveals the
 * root, so the screen stays hidden until the first answer arrives.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.SCLoyaltyProgressCircle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment to display Punch Progress
 */
public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment implements
        View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = LoyaltyListPunchProgressFragment.class.getSimpleName();

    private ViewGroup mLayoutContainer;

    private GBButtonIcon mBtnValdiation;

    private SCLoyaltyProgressCircle mProgressCircle;

    private GBTextView mProgressText;

    private GBTextView mUntilText;

    private GBTextView mGiftText;

    private ImageView mIvCenterIcon;

    private ViewGroup mLayoutRootContianer;

    /**
     * The framework recreates fragments through this constructor. Arguments are not yet attached
     * at this point, so the section id is actually restored in onCreate.
     */
    public LoyaltyListPunchProgressFragment() { // Default constructor for android.support.v4
        recoverBundle(getArguments());
    }

    /**
     * The id goes into the arguments bundle rather than a field, so it survives recreation through
     * the no-argument constructor.
     */
    public LoyaltyListPunchProgressFragment(String sectionId) {
        Bundle args = createOrGetBundle();
        args.putString("sectionId", sectionId);
        setArguments(args);
    }

    protected void recoverBundle(Bundle args) {
        if (args != null) {
            setSectionId(args.getString("sectionId"));
        }
    }

    /**
     * Reuses existing arguments so keys already stored in them are kept.
     */
    public Bundle createOrGetBundle() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the section id is set before any base-class code that may
        // use it. Restoring on every create also covers a recreated fragment.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_progress_fragment, container, false);
        mLayoutRootContianer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchProgressRootContainer);
        // Kept hidden until refreshUI has filled the views.
        mLayoutRootContianer.setVisibility(View.INVISIBLE);
        mProgressCircle = (SCLoyaltyProgressCircle) mLayoutContainer
                .findViewById(R.id.loyalty_progress_circle);

        mProgressText = (GBTextView) mLayoutContainer
                .findViewById(R.id.loyalty_progress_text_and_icon);

        mUntilText = (GBTextView) mLayoutContainer
                .findViewById(R.id.loyalty_until_text);

        mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);
        mIvCenterIcon = (ImageView) mLayoutContainer
                .findViewById(R.id.ivLoyaltyProgressPunchCenterIcon);

        final SettingsConstants.LoyaltyProgressTemplate progressBarTemplate = Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId());

        // Progress Circle Color
        mProgressCircle.initUI(Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId()),
                Settings.getGbsettingsSectionsProgressbarColor(getSectionId()),
                getResources().getDimensionPixelSize(R.dimen.loyalty_list_progress_bar_width_bar));

		// Progress Circle Icon or Progress Circle Image
        String imageUrl = null;
        boolean isColored = false;

        // The image template uses its picture as given. The icon template, and any other template,
        // uses the icon's image and its coloured flag.
        switch (progressBarTemplate) {
            case IMAGE:
                imageUrl = Settings.getGbsettingsSectionsProgressbarImage(getSectionId()).getImageUrl();
                isColored = false;
                break;
            case ICON:
            default:
            	 GBSettingsIcon icon = Settings.getGbsettingsSectionsProgressbarIcon(getSectionId());
                imageUrl = icon.getImage().getImageUrl();
                isColored = icon.getImage().isColored();
                break;
        }

        // Only an uncoloured icon is tinted, with the section icon colour multiplied into its
        // pixels. Images and pre-coloured icons keep their own colours. Without a valid URL, the
        // centre icon is removed from the layout.
        if (imageUrl != null && Utils.isStringValid(imageUrl)) {
        	mIvCenterIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(imageUrl));
        	if (!isColored && Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId()) == SettingsConstants.LoyaltyProgressTemplate.ICON) {
                mIvCenterIcon.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);
            }
            mIvCenterIcon.setVisibility(View.VISIBLE);
        } else {
        	mIvCenterIcon.setVisibility(View.GONE);
        }

        // Progress text Font
        final GBSettingsFont progressTextFont = Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId());
        progressTextFont.setSize(0);
        mProgressText.setGBSettingsFont(progressTextFont);

        // Until text Font
        mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));

        // Gift text Font
        mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
        // Underline and fake-bold are OR-ed into the current paint flags, so flags already set are
        // kept.
        mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        // Component of validation button
        mBtnValdiation = (GBButtonIcon) mLayoutContainer.findViewById(R.id.validation_button);
        mBtnValdiation.setOnClickListener(this);
        // Called before any card exists, so the button starts hidden; refreshUI styles it again
        // once a card arrives.
        setupValidationButtonUI(mBtnValdiation);

        // The answer comes back through onRequestSuccess or onRequestFailed, and both end in
        // refreshUI.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);

        // Return the view
        return mLayoutContainer;
    }

    @Override
    protected void refreshUI() {
        GBPunchCard punchCard = getCurrentGBPunchCard();
        if (punchCard != null) {
            int current = punchCard.getPunches();
            int total = punchCard.getPunchesLimit();

            // Fraction of punches made, for example 3 of 10 gives 0.3. The float casts avoid
            // integer division, which would give 0 for any partly filled card.
            mProgressCircle.refreshProgress((float) current / (float) total);

            mProgressText.setText(getProgressionText(punchCard));
            mUntilText.setText(getUntilText(punchCard));
            mGiftText.setText(punchCard.getGBReward().getReward());

            setupValidationButtonUI(mBtnValdiation);
        } else {
            // Without a card, all content views are hidden, but the root is still revealed below.
            mProgressCircle.setVisibility(View.INVISIBLE);
            mProgressText.setVisibility(View.INVISIBLE);
            mUntilText.setVisibility(View.INVISIBLE);
            mGiftText.setVisibility(View.INVISIBLE);
            mBtnValdiation.setVisibility(View.INVISIBLE);
        }
        // The base refreshUI runs after the views are filled, so a pending notification overlay
        // appears over current content.
        super.refreshUI();
        
        mLayoutRootContianer.setVisibility(View.VISIBLE);
    }

    private String getProgressionText(GBPunchCard punchCard) {
        return punchCard.replaceTokens(Languages.getPunchesProgressionTemplate());
    }

    private String getUntilText(GBPunchCard punchCard) {
        return punchCard.replaceTokens(Languages.getPunchesUntilTemplate());
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType,
            GBBaseModel result, boolean isDataFromCache) {

        // Super runs first so the current card and its merged reward are set before refreshUI
        // reads them. Cards that fail isValid update that state but do not refresh the views.
        super.onRequestSuccess(requestType, result, isDataFromCache);

        if (result != null && result instanceof GBPunchCard) {
            GBPunchCard punchCard = (GBPunchCard) result;

            if (punchCard != null && punchCard.isValid()) {
                switch (requestType) {
                    case DO_PUNCHCARD_PUNCH:
                        // A punch result waits 600 ms before redrawing; other request types redraw
                        // at once. new Handler() binds to the calling thread's looper, so this
                        // callback must arrive on a thread that has one.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshUI();
                            }
                        }, 600);
                        break;
                    default:
                        refreshUI();
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType,
            String errorMesage) {
        // Refreshes even on failure so the root container becomes visible, then swaps in the
        // gone-fishing cell when the add-on is deactivated.
        super.onRequestFailed(requestType, errorMesage);
        refreshUI();
        processGoneFishingLayout((GoneFishingCell) mLayoutContainer
                .findViewById(R.id.viewGoneFishingCell), mLayoutContainer
                .findViewById(R.id.layoutMainContainer));
    }

    @Override
    public void onClick(View view) {
        // Only the validation button is handled, and its action uses the current card.
        switch (view.getId()) {
            case R.id.validation_button:
                doValidationButtonAction(getCurrentGBPunchCard());
                break;
            default:
                break;
        }
    }
}
