/*
 * Stand-in for the IronSource ads SDK: the placement a rewarded video was shown in.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
