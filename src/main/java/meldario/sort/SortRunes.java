package meldario.sort;

import java.util.Vector;

import meldario.data.SWProperty;
import meldario.data.SWRune;

public class SortRunes {

	/**
	 * Groups the runes into six vectors, one per slot (slot 1 at index 0).
	 */
	public static Vector<Vector<SWRune>> bySlot(Vector<SWRune> runes) {
		Vector<Vector<SWRune>> result = new Vector<Vector<SWRune>>();
		for(int i=0;i<6;i++) {
			result.add(new Vector<SWRune>());
		}
		for(int i=0; i< runes.size(); i++) {
			SWRune rune = runes.elementAt(i);
			// Slots must be 1 to 6, because any other slot makes elementAt throw. Input order is
			// kept within each slot.
			result.elementAt(rune.slot -1).add(rune);
		}
		return result;
	}

	/**
	 * Groups the runes into six vectors, one per slot (slot 1 at index 0).
	 * Runes without a slot are skipped.
	 */
	public static Vector<Vector<SWRune>> bySlot(SWRune[] runes) {
		Vector<Vector<SWRune>> result = new Vector<Vector<SWRune>>();
		for(int i=0;i<6;i++) {
			result.add(new Vector<SWRune>());
		}
		for(int i=0; i< runes.length; i++) {
			SWRune rune = runes[i];
			// A slot above 6 still throws.
			if(rune.slot > 0)
				result.elementAt(rune.slot -1).add(rune);
		}
		return result;
	}

	/**
	 * Sorts the runes in place by the value of the given property, ascending.
	 * @param type The property to sort the runes by.
	 * @param runes The set of runes we will be sorting
	 * @return The same vector, now sorted
	 */
	public static Vector<SWRune> byProperty(SWProperty.PropertyType type, Vector<SWRune> runes) {
		int[] values = new int[runes.size()];
		for(int i=0; i< runes.size(); i++) {
			SWRune rune = runes.elementAt(i);
			values[i] = rune.getPropertyValue(type);
		}
		return sortRunes(runes, values);
	}

	/**
	 * Sorts the runes in place by the given values, ascending. The values array is sorted along with them.
	 * @param runes The set of runes we will be sorting
	 * @param values The value used to order each rune
	 * @return The same vector, now sorted
	 */
	public static Vector<SWRune> sortRunes(Vector<SWRune> runes, int[] values) {
		// The vector is sorted in place and returned, and sizes 0 and 1 are left as they are. The
		// values array must have exactly one entry per rune.
		if(runes.size() > 1)
			sort(values,runes,0,values.length-1);
		return runes;
	}

	/**
	 * Sorts both intArr and objArr by the values in intArr, ascending, or descending if reverse is set.
	 */
	public static void sort(int[] intArr, Vector objArr, boolean reverse) {
		// The guard reads the vector size but the indices come from intArr, so both must have the
		// same length.
		if(objArr.size() > 1) {
			sort(intArr,objArr,0,intArr.length-1);
			if(reverse) {
				int end = intArr.length-1;
				int middl = end / 2;
				// For n entries this swaps i with n-1-i up to the middle. For example, n 4 swaps 0
				// with 3 and 1 with 2, and n 5 also swaps 2 with itself.
				for(int i=0; i<=middl; i++) {
					swap(intArr,objArr,i,end-i);
				}
			}
		}
	}
	
	private static void swap(int[] arr,Vector obj, int idx1, int idx2) {
		int temp = arr[idx1];
		arr[idx1] = arr[idx2];
		arr[idx2] = temp;
		Object tempO = obj.elementAt(idx1);
		obj.setElementAt(obj.elementAt(idx2),idx1);
		obj.setElementAt(tempO,idx2);
	}

	/*
	 * Takes in an array of integers and splits it recursively -- by indexes -- until
	 * each part holds a single element.  It then merges the parts back together,
	 * moving the matching entries of the object array along with the integers.
	 */
	public static void sort(int[] intArr, Vector objArr, int l, int r) {
		if (l<r) {
			// The left half [l, q] gets the extra element when the range length is odd.
			int q=(l+r)/2;
			sort(intArr, objArr, l, q);
			sort(intArr, objArr, q+1, r);
			merge(intArr, objArr, l, q, r);
		}

	}
	public static void sort(int[] intArr, Object[] objArr, int l, int r) {
		if (l<r) {
			int q=(l+r)/2;
			sort(intArr, objArr, l, q);
			sort(intArr, objArr, q+1, r);
			merge(intArr, objArr, l, q, r);
		}

	}

	/**
	 * Merges the sorted ranges [l, q] and [q+1, r] of the integer array, moving the
	 * object array entries along with them.  The right range is copied in reverse
	 * so the merge can run from both ends without bounds checks.
	 * @param intArr
	 *            Integer array
	 * @param objArr
	 *            Object array
	 * @param l
	 *            left index
	 * @param q
	 *            middle index
	 * @param r
	 *            right index
	 */
	private static void merge(int[] intArr, Vector objArr, int l, int q, int r) {
		// The buffers span the whole array so range indices map directly, but only [l, r] is
		// filled.
		int[] arr = new int[intArr.length];
		Object[] obj = new Object[intArr.length];
		int i,j;
		for (i=l; i<=q; i++) {
			arr[i]=intArr[i];
			obj[i]=objArr.elementAt(i);
		}
		for (j=q+1; j <=r; j++) {
			// The right range goes in reversed, for example l 0, q 1, r 3 puts index 2 at 3 and
			// index 3 at 2.
			arr[r+q+1-j]=intArr[j];
			obj[r+q+1-j]=objArr.elementAt(j);
		}
		i=l;
		j=r;
		for (int k=l; k<=r; k++) {
			// Each side's largest value stops the other index from running past it, so no bounds
			// checks are needed. Ties take i, which after the left side is used up points at the
			// right side's later entries first, so equal values can come out in swapped order.
			if (arr[i]<=arr[j]) {
				intArr[k]=arr[i];
				objArr.setElementAt(obj[i],k);
				i++;
			} else {
				intArr[k]=arr[j];
				objArr.setElementAt(obj[j],k);
				j--;
			}
		}

	}
	/**
	 * Merges the sorted ranges [l, q] and [q+1, r] of the integer array, moving the
	 * object array entries along with them.  The right range is copied in reverse
	 * so the merge can run from both ends without bounds checks.
	 * @param intArr
	 *            Integer array
	 * @param objArr
	 *            Object array
	 * @param l
	 *            left index
	 * @param q
	 *            middle index
	 * @param r
	 *            right index
	 */
	private static void merge(int[] intArr, Object[] objArr, int l, int q, int r) {
		int[] arr = new int[intArr.length];
		Object[] obj = new Object[intArr.length];
		int i,j;
		for (i=l; i<=q; i++) {
			arr[i]=intArr[i];
			obj[i]=objArr[i];
		}
		for (j=q+1; j <=r; j++) {
			arr[r+q+1-j]=intArr[j];
			obj[r+q+1-j]=objArr[j];
		}
		i=l;
		j=r;
		for (int k=l; k<=r; k++) {
			// This is the same merge as the vector version, applied to plain arrays.
			if (arr[i]<=arr[j]) {
				intArr[k]=arr[i];
				objArr[k]=obj[i];
				i++;
			} else {
				intArr[k]=arr[j];
				objArr[k]=obj[j];
				j--;
			}
		}

	}

}
