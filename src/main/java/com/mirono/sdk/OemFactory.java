/*
 * Maps the configured OEM type string to an IOem. Both switch branches construct B2B, so any type
 * name, known or not, yields a new B2B while currentOem records the parsed enum value.
 */
package com.mirono.sdk;

import android.text.TextUtils;

import com.mirono.sdk.b2b.B2B;
import com.mirono.sdk.inter.IOem;
import com.mirono.tvutils.LogUtil;

class OemFactory {
	private static Oem currentOem=Oem.Standard;
	public static IOem getOem(String oem)
	{
		IOem _oem=null;
		currentOem=Oem.getOem(oem);
		switch (currentOem) {
		case B2B:
			_oem=new  B2B();
			break;
		default:
			_oem=new  B2B();
			break;
		}
		return _oem;
	}
	private static enum Oem{		
		TCL,Hisense,Standard,B2B,HljPlayBack;
		public static Oem getOem(String oemType)
		{
			if(TextUtils.isEmpty(oemType))
			{
				return Standard;
			}
			try {
				// valueOf is case-sensitive, so b2b throws and falls back to Standard.
				return Oem.valueOf(oemType);
			} catch (Exception e) {
				LogUtil.d("Config OemType getOemType Error:\n" + e.getMessage());
			}
			return Standard;
		}
	}
}
