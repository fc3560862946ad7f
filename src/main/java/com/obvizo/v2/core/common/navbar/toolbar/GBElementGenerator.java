/*
 * Builds the two extra elements from a definition that prefers the section's own element entry and
 * otherwise falls back to the global navbar entry of the same name. The ElementType passed on
 * decides the default icon colour: the section's button icon colour for the navbar button, dark
 * grey for the sheet's cancel cell.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.data.Settings;

/**
 * The navbar elements the app adds itself: the button opening the "other actions" sheet and the
 * sheet's cancel cell. Their look is read from the section's navbar elements "other" and "cancel"
 * when defined, else from gbsettings/navbar/other and gbsettings/navbar/cancel. Their clicks are
 * set by the toolbar (open the sheet, close it).
 */
public class GBElementGenerator
{
	// ////////////////////////////////////////
	// GENERATORS
	// ////////////////////////////////////////

	public static GBNavbarElement generateNavbarOtherElement(String sectionId)
	{
		return new GBNavbarElement(definition(sectionId, "other"), sectionId, GBNavbarElement.ElementType.NAVBAR);
	}

	public static GBNavbarElement generateActionSheetCancelElement(String sectionId)
	{
		return new GBNavbarElement(definition(sectionId, "cancel"), sectionId, GBNavbarElement.ElementType.ACTION_SHEET);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static JsonNode definition(String sectionId, String name)
	{
		JsonNode definition = NavbarSettings.getGbsettingsSectionNavbarElements(sectionId, name);
		// A missing key and an explicit JSON null both count as undefined, while an empty object
		// counts as defined and does not fall back. GBNavbarElement accepts a missing or null
		// definition and uses its defaults for every field.
		if (definition.isMissingNode() || definition.isNull())
		{
			definition = Settings.getNode("navbar", name);
		}
		return definition;
	}
}
