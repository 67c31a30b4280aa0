/*
 * Maps the integer operation codes 1 to 8 to fixed method-name strings.
 */
package com.ralnevio.facesdk.api;

public abstract class ApiMethodNames {

	public static String methodName(int method) {
		switch (method) {
			case 1: return "Init";
			case 2: return "StartNewSession";
			case 3: return "Process";
			case 4: return "Free";
			case 5: return "AddDataToPackage";
			case 6: return "FinalizePackage";
			case 7: return "CompareFaces";
			case 8: return "SetLicense";
			// Any code outside 1 to 8, including 0, throws NullPointerException rather than
			// returning null.
			default: throw new NullPointerException();
		}
	}
}
