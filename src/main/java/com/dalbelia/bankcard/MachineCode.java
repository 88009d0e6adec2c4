/*
 * Builds a machine code string from a version label and the device identifiers. MachineNO encodes
 * the version with Base64, picks which identifier to use, mixes it through eo, and appends the
 * first 20 characters of the Base64 form of that mix. MachineNO creates a fresh MachineCode to
 * call the other two methods.
 */
package com.dalbelia.bankcard;

import com.dalbelia.bankcard.lisence.Common;
import com.dalbelia.cipher.Base64;

import java.io.UnsupportedEncodingException;

public class MachineCode {

	public String MachineNO(String versionNo, String deviceID, String androidID,String simNo){
		
		MachineCode machineCode = new MachineCode();
		String bno = machineCode.Base64(versionNo);
		String did = deviceID;
		// When deviceID is null, empty or the text "null", the Android ID fills the second slot
		// and the device slot becomes twenty '0' characters. Otherwise the Android slot is
		// zero-filled.
		String aid = "00000000000000000000";
		if(did == null){
			did = "00000000000000000000";
			aid = androidID;
		}if(did != null && did.equals("")){
			did = "00000000000000000000";
			aid = androidID;
		}
		if(did != null && did.equals("null")){
			did = "00000000000000000000";
			aid = androidID;
		}
		String sim = "00000000000000000000";
		
		String eo = machineCode.eo(did, aid, sim);
		String eoresult = machineCode.Base64(eo).substring(0, 20);
	    String machineNo = bno + eoresult;
		return machineNo;
		
	}
    /**
     * Pads the encoded text with A up to five characters, then maps every character that is not a
     * digit, word character or '|' to A and upper-cases the result. For example, a four-character
     * encoding gets one A appended.
     */
    public String Base64(String versionNo){
		String base = new  Base64().encodeStrFromStr(versionNo);
		if(base.length() < 5){
			for(int i = base.length(); i < 5; i++ ){
				base = base + "A";
			}
		}
        base = base.replaceAll("[^\\d|\\w]", "A");
		return base.toUpperCase();
	}
	/**
	 * Pads each input on the right with '0' to at least 20 characters, which guarantees at least
	 * 20 UTF-8 bytes for the loop. It then XORs the three buffers over the first 20 bytes. Since
	 * '0' XOR '0' is 0, any position where two inputs hold '0' gives back the third input's byte
	 * before Common.intToByte repacks it.
	 */
	public String eo(String deviceID, String androidID,String simNo){
		String des = "";
		if(deviceID.length() < 20){
			int i1 = deviceID.length();
			for(int i = i1; i < 20; i++){
				deviceID += "0";
			}
		}
		if(androidID.length() < 20){
			int i1 = androidID.length();
			for(int i = i1; i < 20; i++){
				androidID += "0";
			}
		}
		if(simNo.length() < 20){
			int i1 = simNo.length();
			for(int i = i1; i < 20; i++){
				simNo += "0";
			}
		}
		byte[] didBuffer;
		try {
			didBuffer = deviceID.getBytes("UTF-8");
			byte[] aidBuffer = androidID.getBytes("UTF-8");
			byte[] simBuffer = simNo.getBytes("UTF-8");
			Common common = new Common();
			for(int i= 0;i < 20; i++){
				int itemp;
				itemp = ((int)didBuffer[i]) ^ ((int)aidBuffer[i]) ^ ((int)simBuffer[i]);	
				didBuffer[i] = common.intToByte(itemp)[3];
			}
			des = new String(didBuffer,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return des;
	}
    
}
