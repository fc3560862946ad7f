/*
 * Shows a section's not-found page by placing a NotFoundFragment, built from the "sectionId"
 * intent extra, into the home root layout's content container. On first creation pushFragment adds
 * the fragment with a back button, and with a close button only in vertical navigation. After a
 * restore the fragment manager re-adds the fragment itself, so onCreate only reapplies those
 * button settings. The back key finishes the activity instead of popping the fragment back stack.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

/**
 * This activity displays the not found page of a section.
 */
public class NotFoundActivity extends GBBaseActivity {

    /** The content layout of the page */
    private ViewGroup mContent;

    private String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_root_activity);

        mContent = (ViewGroup) findViewById(R.id.root_home_content);

        // Null when the launching intent carries no "sectionId" extra.
        mSectionId = getIntent().getStringExtra("sectionId");

        if (savedInstanceState == null) {
            pushFragment();
        } else {
            // The restored fragment has lost the button choices that pushFragment made.
            SimpleNavbarFragment fragment = (SimpleNavbarFragment) getSupportFragmentManager().findFragmentById(mContent.getId());
            fragment.showBackButton(true);
            fragment.showCloseButton(isVerticalNavigation());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void pushFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SimpleNavbarFragment fragment = new NotFoundFragment(mSectionId);
        fragment.showBackButton(true);
        fragment.showCloseButton(isVerticalNavigation());
        transaction.add(mContent.getId(), fragment);
        // This entry is never popped by the back key, because onBackPressed finishes the whole
        // activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
