/*
 * Keeps two banner texts and a product name as package-visible statics.
 */
package com.sollavik.focus.director.release;

public class Banners
{
	static String bannerWide   = "  Print  Valet    Version  2.1 ";
	static String bannerNarrow = " Print Valet Version 2.1 ";
	
	static String productName = "ExampleCo 2.1";
}
