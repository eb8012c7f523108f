// Stand-in for the AdMob SDK: a generic ad request.
package com.google.ads;

public class AdRequest {
}
