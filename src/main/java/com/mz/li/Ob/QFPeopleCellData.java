/*
 * Serializable holder for four separate PeopleMod slots; each starts null and is set and read on
 * its own through plain accessors, with no checks or ordering between them.
 */
package com.mz.li.Ob;

import java.io.Serializable;

public class QFPeopleCellData implements Serializable {

	private PeopleMod people1;
	private PeopleMod people2;
	private PeopleMod people3;
	private PeopleMod people4;
	public PeopleMod getPeople1() {
		return people1;
	}
	public void setPeople1(PeopleMod people1) {
		this.people1 = people1;
	}
	public PeopleMod getPeople2() {
		return people2;
	}
	public void setPeople2(PeopleMod people2) {
		this.people2 = people2;
	}
	public PeopleMod getPeople3() {
		return people3;
	}
	public void setPeople3(PeopleMod people3) {
		this.people3 = people3;
	}
	public PeopleMod getPeople4() {
		return people4;
	}
	public void setPeople4(PeopleMod people4) {
		this.people4 = people4;
	}
	
	
}
