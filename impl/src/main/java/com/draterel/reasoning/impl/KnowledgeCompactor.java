/*
 * Drops collection elements that another element supersedes. Each non-null element convertible to
 * a Superseder nulls every other surviving element it supersedes, and survivors are returned in
 * iteration order. A removed element supersedes nothing, so order matters: with A superseding B
 * and B superseding C, input A, B, C keeps A and C.
 */
package com.draterel.reasoning.impl;

import com.draterel.convert.ConvertingService;
import com.draterel.reasoning.spi.Superseder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class KnowledgeCompactor {
	
	static <F> Collection<F> compact(Collection<F> input) {
		@SuppressWarnings("unchecked")
		F[] elements = (F[]) new Object[input.size()];
		Iterator<F> it = input.iterator();
		int i=0;
		while (it.hasNext()) {
			elements[i] = it.next();
			++i;
		}
		
		for (int i1=0; i1<elements.length; ++i1) {
			if (elements[i1]!=null) {
				@SuppressWarnings("unchecked")
				Superseder superseder = (Superseder) ConvertingService.convert(elements[i1], Superseder.class);
				if (superseder!=null) {
					for (int j=0; j<elements.length; ++j) {
						// The j != i1 check keeps an element from removing itself.
						if (j!=i1 && elements[j]!=null && superseder.supersedes(elements[j])) {
							elements[j] = null;
						}
					}
				}
			}
		}
				
		Collection<F> ret = new ArrayList<>();
		for (F element:elements) {
			if (element!=null) {
				ret.add(element);
			}
		}
		return ret;
	}

}
