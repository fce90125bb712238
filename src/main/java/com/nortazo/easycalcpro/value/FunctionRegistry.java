/*
 * Maps lowercase function names to Function classes and hands out one lazily created instance per
 * name. Classes are instantiated by reflection on first request, so each needs an accessible
 * no-argument constructor. The instance is then reused for every later call with that name, so any
 * state a Function keeps is shared by all calls. Unknown names and classes that fail to
 * instantiate both yield null, which the parser reports as an unknown function.
 */
package com.nortazo.easycalcpro.value;

import com.nortazo.easycalcpro.function.ArcCos;
import com.nortazo.easycalcpro.function.ArcSin;
import com.nortazo.easycalcpro.function.ArcTan;
import com.nortazo.easycalcpro.value.function.Average;
import com.nortazo.easycalcpro.value.function.Ceil;
import com.nortazo.easycalcpro.function.Combination;
import com.nortazo.easycalcpro.function.Cos;
import com.nortazo.easycalcpro.function.DateConstructor;
import com.nortazo.easycalcpro.function.Exp;
import com.nortazo.easycalcpro.value.function.Floor;
import com.nortazo.easycalcpro.value.function.IntegerPart;
import com.nortazo.easycalcpro.function.Ln;
import com.nortazo.easycalcpro.function.Log10;
import com.nortazo.easycalcpro.function.LogBase;
import com.nortazo.easycalcpro.function.Max;
import com.nortazo.easycalcpro.function.Min;
import com.nortazo.easycalcpro.function.Mod;
import com.nortazo.easycalcpro.function.Permutation;
import com.nortazo.easycalcpro.function.Sin;
import com.nortazo.easycalcpro.function.StdDev;
import com.nortazo.easycalcpro.function.Tan;
import com.nortazo.easycalcpro.value.function.Ticks;
import com.nortazo.easycalcpro.function.TimeConstructor;
import com.nortazo.easycalcpro.function.ToDegrees;
import com.nortazo.easycalcpro.function.ToGeneral;
import com.nortazo.easycalcpro.function.ToRadians;
import com.nortazo.easycalcpro.value.function.Today;

import java.util.Hashtable;

public final class FunctionRegistry {

	/**
	 * Fixed name-to-class table filled once in the static block; its keys are matched against the
	 * lowercased name the parser passes.
	 */
	private static final Hashtable FUNCTION_CLASSES;

	static {
		FUNCTION_CLASSES = new Hashtable();

		FUNCTION_CLASSES.put("max", Max.class);
		FUNCTION_CLASSES.put("min", Min.class);
		FUNCTION_CLASSES.put("avg", Average.class);
		FUNCTION_CLASSES.put("int", IntegerPart.class);

		FUNCTION_CLASSES.put("date", DateConstructor.class);
		FUNCTION_CLASSES.put("time", TimeConstructor.class);
		FUNCTION_CLASSES.put("ticks", Ticks.class);
		FUNCTION_CLASSES.put("today", Today.class);
		FUNCTION_CLASSES.put("num", ToGeneral.class);

		FUNCTION_CLASSES.put("floor", Floor.class);
		FUNCTION_CLASSES.put("ceil", Ceil.class);
		FUNCTION_CLASSES.put("ln", Ln.class);
		FUNCTION_CLASSES.put("log", LogBase.class);

		FUNCTION_CLASSES.put("lg", Log10.class);
		FUNCTION_CLASSES.put("exp", Exp.class);
		FUNCTION_CLASSES.put("sin", Sin.class);
		FUNCTION_CLASSES.put("cos", Cos.class);

		FUNCTION_CLASSES.put("tan", Tan.class);
		FUNCTION_CLASSES.put("asin", ArcSin.class);
		FUNCTION_CLASSES.put("acos", ArcCos.class);
		FUNCTION_CLASSES.put("atan", ArcTan.class);

		FUNCTION_CLASSES.put("deg", ToDegrees.class);
		FUNCTION_CLASSES.put("rad", ToRadians.class);

		FUNCTION_CLASSES.put("std", StdDev.class);
		FUNCTION_CLASSES.put("mod", Mod.class);
		FUNCTION_CLASSES.put("c", Combination.class);
		FUNCTION_CLASSES.put("p", Permutation.class);
	}

	/**
	 * Instances already created, keyed by the same names; Hashtable synchronizes each single get
	 * and put.
	 */
	private static final Hashtable FUNCTION_CACHE = new Hashtable();

	/**
	 * Returns the shared instance for name, creating it on first use.
	 */
	public static Function createFunction(String name) {
		Object obj = FUNCTION_CACHE.get(name);
		if (obj == null) {
			obj = FUNCTION_CLASSES.get(name);
			if (obj == null) {
				obj = null;
			} else {
				try {
					obj = ((Class) obj).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				FUNCTION_CACHE.put(name, obj);
			}
		}
		return (Function) obj;
	}
}
