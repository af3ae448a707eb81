/*
 * Holds a word report as a bit set in one int, with one bit per report reason and 0 meaning
 * nothing reported. Getters test single bits and setters turn single bits on or off. matches and
 * hasFlags compare the whole value against a mask.
 */
package com.welberel.ldibest.schema;

import java.io.Serializable;

public class ReportFlagInfo implements Serializable{

	/**
	 * Bits: NON_SENSE 1, TYPO 2, ADULT_ONLY 4, ILLEGAL 8, WRONG_CATEGORY 16. Any mix is their sum,
	 * for example 6 for typo plus adult only.
	 */
	public static final int OK = 0;
	public static final int NON_SENSE = 1;
	public static final int TYPO = 1 << 1;
	public static final int ADULT_ONLY = 1 << 2;
	public static final int ILLEGAL = 1 << 3;
	public static final int WRONG_CATEGORY = 1 << 4;
	
	private int reportFlag;
	
	public ReportFlagInfo() {
		super();
	}

	public ReportFlagInfo(int reportFlag) {
		super();
		this.reportFlag = reportFlag;
	}

	public int getReportFlag() {
		return reportFlag;
	}

	public void setReportFlag(int reportFlag) {
		this.reportFlag = reportFlag;
	}
	
	/**
	 * True when every bit set here also lies in the mask. Example: flags 6 and mask 14 give 6, so
	 * true. Flags of 0 match any mask.
	 */
	public boolean matches(int mask){
		
		return (mask & this.reportFlag) == this.reportFlag;
	}
	
	/**
	 * True when every bit of the mask is set here. Example: flags 6 give true for mask 2 and false
	 * for mask 1. A mask of 0 is always true.
	 */
	public boolean hasFlags(int mask){
		
		return (mask & reportFlag) == mask;
	}
	
	public boolean isAllOk(){
		
		return (reportFlag == 0);
	}
	
	/**
	 * The bit tests use the same literals as the constants, so the two must change together.
	 */
	public boolean isNonSense(){
		
		return (reportFlag & 1) != 0;
	}

	public boolean isTypo(){
		
		return (reportFlag & (1 << 1)) != 0;
	}

	public boolean isAdultOnly(){
		
		return (reportFlag & (1 << 2)) != 0;
	}

	public boolean isIllegal(){
		
		return (reportFlag & (1 << 3)) != 0;
	}

	public boolean isWrongCategory(){
		
		return (reportFlag & (1 << 4)) != 0;
	}

	public void setAllOk(){
		
		reportFlag = 0;
	}

	/**
	 * Passing false leaves the flags as they are and sets no bit.
	 */
	public void setAllOk(boolean isAllOk){
		
		if(isAllOk){
			reportFlag = 0;
		}
	}

	/**
	 * Each setter touches only its own bit and keeps the others.
	 */
	public void setNonSense(boolean isNonSense){
		
		if(isNonSense){
			reportFlag = reportFlag | 1;
		} else {
			reportFlag = reportFlag & ~1;
		}
	}

	public void setTypo(boolean isTypo){
		
		if(isTypo){
			reportFlag = reportFlag | (1 << 1);
		} else {
			reportFlag = reportFlag & ~(1 << 1);
		}
	}

	public void setAdultOnly(boolean isAdultOnly){
		
		if(isAdultOnly){
			reportFlag = reportFlag | (1 << 2);
		} else {
			reportFlag = reportFlag & ~(1 << 2);
		}
	}

	public void setIllegal(boolean isIllegal){
		
		if(isIllegal){
			reportFlag = reportFlag | (1 << 3);
		} else {
			reportFlag = reportFlag & ~(1 << 3);
		}
	}

	public void setWrongCategory(boolean isWrongCategory){
		
		if(isWrongCategory){
			reportFlag = reportFlag | (1 << 4);
		} else {
			reportFlag = reportFlag & ~(1 << 4);
		}
	}
	
	
}
