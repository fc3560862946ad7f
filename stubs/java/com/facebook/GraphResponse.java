// Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (not available here).
package com.facebook;

public class GraphResponse {
}
