/*
 * Builds a horizontal row of navbar action buttons for one section from that section's configured
 * element order, and gathers the leftover elements for a bottom sheet. initUI stores the section
 * id and lays out the buttons. The first element gets its own button. A second element gets one
 * only when it is the last. Otherwise an extra button is added that opens an action sheet listing
 * the remaining elements. mActionSheetElements is the state shared between layout time and the
 * sheet, and the sheet is rebuilt from it on every open.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBBottomSheetDialog;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class NavigationToolbar extends LinearLayout {
    private String mSectionId;

    /**
     * Elements that did not get a toolbar button, in configured order; filled by
     * createActionButtons and read each time the action sheet opens.
     */
    private List<GBNavbarElement> mActionSheetElements = new ArrayList<>();

    public NavigationToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initUI(String sectionId) {
        mSectionId = sectionId;
        createActionButtons();

    }

    private void createActionButtons() {
        // Cleared first so a rebuild does not carry over elements from an earlier layout.
        mActionSheetElements.clear();

        String[] navbarElements = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);
        int itemsCount = navbarElements.length;

        // Add Specific Buttons
        addSpecificButtons();

        for (int i = 0; i < itemsCount; i++) {
            // Placement depends on the child count, not on i: once the overflow button is added
            // the count reaches 2, and every later element goes to the sheet.
            int currentItems = getChildCount();
            String elementName = navbarElements[i];
            GBNavbarElement.ElementType elementType = isActionSheetElement(currentItems, itemsCount) ? GBNavbarElement.ElementType.ACTION_SHEET : GBNavbarElement.ElementType.NAVBAR;
            GBNavbarElement gbElement = new GBNavbarElement(NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, elementName), mSectionId, elementType);

            // Section links that point at the root's first section are retyped to the home link
            // type before the element is placed.
            if (gbElement.getLinkNavigation() != null) {
                if (gbElement.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION) {
                    String sectionId = gbElement.getLinkNavigation().getSectionid();
                    if (Utils.isStringValid(sectionId) && sectionId.contentEquals(BrowsingSettings.getRootFirstSectionSectionId())) {
                        gbElement.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_HOME);
                    }
                }
            }

            // Trace with three elements: element 0 sees no children and gets a button; element 1
            // sees one child and is not last, so the overflow button is added and element 1 goes
            // to the sheet; element 2 sees two children and also goes to the sheet. With two
            // elements, element 1 is last and gets its own button.
            if (currentItems < 1) {
                addActionToToolbar(gbElement, false);
            } else if (currentItems == 1) {
                if (i == navbarElements.length - 1) {
                    addActionToToolbar(gbElement, false);
                } else {
                    GBNavbarElement otherItem = GBElementGenerator.generateNavbarOtherElement(mSectionId);
                    addActionToToolbar(otherItem, true);
                    mActionSheetElements.add(gbElement);
                }
            } else {
                mActionSheetElements.add(gbElement);
            }


        }
    }

    private void addActionToToolbar(GBNavbarElement element, boolean openActionSheet) {
        GBToolbarActionView actionView = GBToolbarActionView.generateActionView(getContext(), element);
        actionView.initElementView(mSectionId, element);
        // Only the overflow button gets a click listener in this class.
        if (openActionSheet) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActionSheet();
                }
            });
        }
        addViewToToolbar(actionView);
    }

    private void addViewToToolbar(View view) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every button, the last one included, gets the same right margin.
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_action_button_padding);
        addView(view,params);
    }

    private View generateBottomSheetView(GBNavbarElement element) {
        GBBottomSheetCell cell = GBBottomSheetCell.generateActionView(getContext(), element);
        cell.iniUI(element);
        return cell;
    }

    private View generateBottomSheetCancelButton() {
        GBNavbarElement cancelButton = GBElementGenerator.generateActionSheetCancelElement(mSectionId);
        GBBottomSheetCell cell = GBBottomSheetCell.generateActionView(getContext(), cancelButton);
        cell.iniUICancelButton(cancelButton);
        return cell;
    }

    /**
     * A new dialog and fresh cells are built on each tap from the current mActionSheetElements, so
     * the sheet always reflects the last layout.
     */
    private void openActionSheet() {
        View cancelButton = generateBottomSheetCancelButton();
        List<View> cells = new ArrayList<>();
        // Final because the cell and cancel listeners capture it to dismiss the sheet.
        final GBBottomSheetDialog dialog = new GBBottomSheetDialog(getContext());

        for (GBNavbarElement element : mActionSheetElements) {
            View actionView  = generateBottomSheetView(element);
            final GBNavbarElement actionSheetElement = element;
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens before the dialog is dismissed; the dismiss uses the captured
                    // dialog, not the clicked view.
                    GBLinkNavigationController.openLinkNavigation(v.getContext(), actionSheetElement.getLinkNavigation(), false);
                    dialog.dismiss();
                }
            });
            cells.add(actionView);
        }

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.initUI(cells, cancelButton);
        dialog.show();
    }

    private void addSpecificButtons() {
        SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(mSectionId);
        switch (moduleType){
            default:
                break;
        }
    }

    /**
     * True from the second child onward, except when there is one child and two elements in total,
     * which is the case where the second element keeps its own button. For example, (0, n) gives
     * false, (1, 2) gives false, (1, 3) gives true, and (2, 5) gives true.
     */
    private boolean isActionSheetElement(int currentItems, int totalitems){
        return currentItems >= 1 && !(currentItems == 1 && currentItems == totalitems-1);
    }
}
