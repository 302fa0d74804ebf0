/*
 * Clamps a number into min..max; when min exceeds max, max wins, so clip(5, 10, 3) returns 3.
 */
package org.jaldemex.lib.tools;

public class MathUtil {
	public static int clip(int number, int min, int max){
		if(number < min){
			number = min;
		}
		return (number > max) ? max : number; 
	}
	
}
