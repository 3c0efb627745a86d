package com.renrirel.dorrerio.util;

/**
 *  比较对象操作类
 */
public class ObjectUtil {
	
	/**
	 * <p>比较对象是否相等</p>
	 * 
	 * @param object1 
	 * @param object2
	 * @return 比较结果
	 */
	public static boolean isEquals(Object object1, Object object2) {
		// Equal when both are the same reference, both null, or object1.equals(object2) is true.
		return object1 == object2 || (object1 == null ? object2 == null : object1
				.equals(object2));
	}

	public static Long[] transformLongArray(long[] long1) {
		Long[] aLong = new Long[long1.length];
		for (int i = 0; i < long1.length; i++) {
			aLong[i] = long1[i];
		}
		return aLong;
	}

	/**
	 * Throws NullPointerException if any element is null, since unboxing a null Long fails.
	 */
	public static long[] transformLongArray(Long[] long2) {

		long[] longs = new long[long2.length];
		for (int i = 0; i < long2.length; i++) {
			longs[i] = long2[i];
		}
		return longs;
	}

	public static Integer[] transformIntArray(int[] int1) {
		Integer[] integer = new Integer[int1.length];
		for (int i = 0; i < int1.length; i++) {
			integer[i] = int1[i];
		}
		return integer;
	}

	/**
	 * Unboxing a null element throws NullPointerException.
	 */
	public static int[] transformIntArray(Integer[] int2) {

		int[] integers = new int[int2.length];
		for (int i = 0; i < int2.length; i++) {
			integers[i] = int2[i];
		}
		return integers;
	}

	/**
	 * Compares the two values.
	 * A {@code null} value is considered less than any non-null value.
	 *
	 * @param v0 first value
	 * @param v1 second value
	 * @param <V> type of values
	 * @return a negative number, zero or a positive number as the first value
	 *         is less than, equal to or greater than the second
	 * @see java.util.Comparator#compare
	 */
	public static <V> int compare(final V v0, final V v1) {
		if (v0 == null) {
			return v1 == null ? 0 : -1;
		}

		if (v1 == null) {
			return 1;
		}

		// Unchecked cast: v0 must implement Comparable for v1's type, otherwise
		// ClassCastException.
		return ((Comparable<V>) v0).compareTo(v1);
	}

}
