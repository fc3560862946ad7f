// Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (not rebuilt here).
package com.facebook;

public class GraphResponse {
}
