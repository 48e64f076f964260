/*
 * A class whose only code is a static block, run once when the class loads.
 */
package com.kevin.core.utils;

public class DES {

	static {
		// 结果未被保存
		"7;9Ku7;:84VG*B78".getBytes();
		"sHjrydLq".getBytes();
	}


}
