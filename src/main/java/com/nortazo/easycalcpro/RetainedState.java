/*
 * Mutable holder with no behaviour; the activity sets and reads its fields directly.
 */
package com.nortazo.easycalcpro;

import android.text.SpannableString;

import com.nortazo.easycalcpro.value.ExpressionParser;

/**
 * What the activity hands to its recreated instance after a configuration change: the parser and
 * the constant lists.
 */
final class RetainedState {
    ExpressionParser evaluator;
    String[] labels;
    SpannableString[] styledLabels;
}
