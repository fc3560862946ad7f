package com.obvizo.recyclerindicator;

/**
 * Base of the UI parameter objects an indicator builds once per section (colours, fonts...) and
 * hands to its cells.
 */
public class BaseUIParameters {
}
