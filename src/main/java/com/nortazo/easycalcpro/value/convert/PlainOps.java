package com.nortazo.easycalcpro.value.convert;

import com.nortazo.easycalcpro.value.Operator;

/**
 * Basic operations on general number values (other values than durations or dates).
 */
public final class PlainOps extends Operator {
 

}
