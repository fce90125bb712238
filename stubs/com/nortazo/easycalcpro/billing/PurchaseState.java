// Stand-in for the in-app billing service, which is not rebuilt here: the states a purchase reaches.
package com.nortazo.easycalcpro.billing;

public enum PurchaseState {
	PURCHASED,
	CANCELED
}
