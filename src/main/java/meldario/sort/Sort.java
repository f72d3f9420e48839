/*
 * Static helpers that reverse the first end elements of an array or Vector in place, and merge
 * sort an int key array while moving a parallel array or Vector of payloads to the same positions.
 * Each mergesort works bottom-up, sorts keys ascending and keeps equal keys in their original
 * order. Only indices below end are read or written, so callers must pass containers holding at
 * least end elements.
 */
package meldario.sort;

import java.util.Vector;

public class Sort {

	public Sort() {
	}
	
	/**
	 * Swaps index i with end-1-i for the first end/2 positions, so with an odd end the middle
	 * element stays put; for example, end 5 swaps 0 with 4 and 1 with 3.
	 */
	public static void reverse(Object[] objs, int end) {
		int last = end - 1;
		for(int i = 0 ; i < end / 2 ; i++) {
			Object temp = objs[i];
			objs[i] = objs[last - i];
			objs[last - i] = temp;
		}
	}

	public static void reverse(int[] objs, int end) {
		int last = end - 1;
		for(int i = 0 ; i < end / 2 ; i++) {
			int temp = objs[i];
			objs[i] = objs[last - i];
			objs[last - i] = temp;
		}
	}

	public static void reverse(Vector<Object> objs, int end) {
		int last = end - 1;
		for(int i = 0 ; i < end / 2 ; i++) {
			Object temp = objs.elementAt(i);
			objs.setElementAt(objs.elementAt(last - i), i);
			objs.setElementAt(temp, last - i);
		}
	}

	/**
	 * Run width k doubles each pass (1, 2, 4, ...), merging neighbouring runs [left, left+k) and
	 * [left+k, left+2k) through the temp arrays. With end 5 and k 4, only left 0 runs and merges
	 * [0,4) with [4,5).
	 */
	public static void mergesort(int[] values, int[] objs, int end) {
		int [] temp_values = new int[end];
		int [] temp_objs = new int[end];
		int k, left, rend, rght, i, j, m; 
		for(k=1; k < end; k*=2 ) { 
			for(left=0; left+k < end; left+=k*2 ) { 
				rght = left + k; 
				rend = rght + k; 
				// Clamps the right run when end is not a multiple of 2k.
				if(rend > end) rend = end; 
				m=left; i=left; j=rght; 
				while(i < rght && j < rend) { 
					// Taking the left run on ties keeps equal keys in input order.
					if(values[i] <= values[j]) { 
						temp_objs[m] = objs[i]; 
						temp_values[m] = values[i]; 
						i++; 
					} else { 
						temp_objs[m] = objs[j]; 
						temp_values[m] = values[j]; 
						j++; 
					} 
					m++; 
				} 
				while(i < rght) { 
					temp_values[m] = values[i]; 
					temp_objs[m] = objs[i]; 
					i++; 
					m++; 
				} 
				while(j < rend) { 
					temp_values[m] = values[j]; 
					temp_objs[m] = objs[j]; 
					j++; 
					m++; 
				} 
				// Copies the merged run back, because the next, wider pass reads from values and
				// objs.
				for(m=left; m < rend; m++) { 
					values[m] = temp_values[m]; 
					objs[m] = temp_objs[m]; 
				} 
			} 
	    } 
	}

	public static void mergesort(int[] values, Object[] objs, int end) {
		int [] temp_values = new int[end];
		Object [] temp_objs = new Object[end];
		int k, left, rend, rght, i, j, m; 
		for(k=1; k < end; k*=2 ) { 
			for(left=0; left+k < end; left+=k*2 ) { 
				rght = left + k; 
				rend = rght + k; 
				if(rend > end) rend = end; 
				m=left; i=left; j=rght; 
				while(i < rght && j < rend) { 
					if(values[i] <= values[j]) { 
						temp_objs[m] = objs[i]; 
						temp_values[m] = values[i]; 
						i++; 
					} else { 
						temp_objs[m] = objs[j]; 
						temp_values[m] = values[j]; 
						j++; 
					} 
					m++; 
				} 
				while(i < rght) { 
					temp_values[m] = values[i]; 
					temp_objs[m] = objs[i]; 
					i++; 
					m++; 
				} 
				while(j < rend) { 
					temp_values[m] = values[j]; 
					temp_objs[m] = objs[j]; 
					j++; 
					m++; 
				} 
				for(m=left; m < rend; m++) { 
					values[m] = temp_values[m]; 
					objs[m] = temp_objs[m]; 
				} 
			} 
	    } 
	}

	
	/**
	 * Payloads are read with elementAt and written back with setElementAt, so the Vector must
	 * already hold end elements.
	 */
	public static void mergesort(int[] values, Vector<Object> objs, int end) {
		int [] temp_values = new int[end];
		Object [] temp_objs = new Object[end];
		int k, left, rend, rght, i, j, m; 
		for(k=1; k < end; k*=2 ) { 
			for(left=0; left+k < end; left+=k*2 ) { 
				rght = left + k; 
				rend = rght + k; 
				if(rend > end) rend = end; 
				m=left; i=left; j=rght; 
				while(i < rght && j < rend) { 
					if(values[i] <= values[j]) { 
						temp_objs[m] = objs.elementAt(i); 
						temp_values[m] = values[i]; 
						i++; 
					} else { 
						temp_objs[m] = objs.elementAt(j); 
						temp_values[m] = values[j]; 
						j++; 
					} 
					m++; 
				} 
				while(i < rght) { 
					temp_values[m] = values[i]; 
					temp_objs[m] = objs.elementAt(i); 
					i++; 
					m++; 
				} 
				while(j < rend) { 
					temp_values[m] = values[j]; 
					temp_objs[m] = objs.elementAt(j); 
					j++; 
					m++; 
				} 
				for(m=left; m < rend; m++) { 
					values[m] = temp_values[m]; 
					objs.setElementAt(temp_objs[m],m);
				} 
			} 
	    } 
	}
	
	
}
