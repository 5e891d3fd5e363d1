/*
 * Comparator that sorts contacts by sort key, always putting "#" after every letter.
 */
package com.mz.li.Mod;

import com.mz.li.Ob.PeopleMod;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter A-Z, with "#" last.
 */
public class PinyinComparator implements Comparator<PeopleMod> {

	@Override
	public int compare(PeopleMod o1, PeopleMod o2) {
		if (o1.getSortKey().equals("#") && !o2.getSortKey().equals("#")) {
			return 1;
		} else if (!o1.getSortKey().equals("#") && o2.getSortKey().equals("#")) {
			return -1;
		} else {
			// Both keys are "#" or both are letters, so plain String order applies: "B" sorts
			// before "C", and "#" against "#" gives 0.
			return o1.getSortKey().compareTo(o2.getSortKey());
		}
	}
}
