/*
 * A bound service that works out an authorization result code for the ID card feature from several
 * sources. onCreate must run first, because it captures the device, Android and SIM identifiers
 * that the binder method reads later. A caller binds, gets the authBinder from onBind and passes
 * an AuthParameterMessage to getIDCardAuth. That method parses the mode file from assets, then
 * tries in order: a version file, a date file, the TF flag, the project-info check, and finally
 * ProcedureAuthOperate. The result is returned as an int and also kept in the ReturnAuthority
 * field.
 */
package com.dalbelia.bankcard;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dalbelia.bankcard.lisence.Common;
import com.dalbelia.bankcard.lisence.DateAuthFileOperate;
import com.dalbelia.bankcard.lisence.ProcedureAuthOperate;

import java.io.IOException;
import java.io.InputStream;

public class AuthService extends Service {
	
	
	/**
	 * Holds the last result of getIDCardAuth. It is reset to -1 at the start of each call, so -1
	 * is returned when no branch assigns it.
	 */
	private int ReturnAuthority;
	private String mcode;
	private String deviceId;
	private String androId;
	private String simId;
	private Common common = new Common();
	private String idcardpath = common.getSDPath() + "/AndroidWT/IDCard/";
	private String rootpath = common.getSDPath() + "/AndroidWT";
	private boolean isExist = false;
	private Boolean isTF = false;
	private ModeAuthFileResult mafr = new ModeAuthFileResult();
	private authBinder authBinder;
	@Override
	public void onCreate(){
		super.onCreate();
		authBinder = new authBinder();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Concatenating with "" turns a null from getDeviceId or getSimSerialNumber into the text
		// "null". That is why later checks compare against "null" as well as the empty string.
		deviceId = telephonyManager.getDeviceId() + "";
		androId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID) + "";
		simId = telephonyManager.getSimSerialNumber() + "";

	}
	@Override
	public IBinder onBind(Intent intent) {

		return authBinder;
	}
	public class authBinder extends Binder{
		
	public	int getIDCardAuth(AuthParameterMessage apm) {
			String sn = apm.sn;
			String datefile = apm.datefile;
			String devcode = apm.devcode;
			String authfile = apm.authfile;
			String productversionfile = apm.versionfile;
			String idtype = apm.idtype;
			String server = apm.server;
			ReturnAuthority = -1;
			// readAssetFile returns null on any read failure. ReadAuthFile still receives that
			// value, but the TF and SIM flags below are only honoured when the text is non-null.
			String miwenxml = readAssetFile(getAssets(),"authmode.lsc");
			ModeAuthFileOperate mafo = new ModeAuthFileOperate();
			mafr = mafo.ReadAuthFile(miwenxml);
			if(miwenxml != null && mafr.isTF("14")){
				isTF = true;
			}
			// In SIM mode a missing SIM serial ends the call at once with -10501. Otherwise the
			// serial overwrites the deviceId field itself, so it stays in place for the machine
			// code below and for later calls.
			if(miwenxml != null && mafr.isSIM("14")){
				if(simId == null || simId.equals("") || simId.equals("null")){
					ReturnAuthority = -10501;
					return ReturnAuthority;
				}else{
					deviceId = simId;
					}
			}
				MachineCode machineCode = new MachineCode();
			// mcode is built from whatever deviceId holds at this point, which may be the SIM
			// serial. It is passed on only in the final ProcedureAuthOperate branch.
			mcode = machineCode.MachineNO("1.0", deviceId,  androId, simId);
			int devCheck = 0;
			// devCheck stays 0 unless the mode file asks for a device-type check. A non-zero value
			// later replaces a 0 result on every path except the version-file one.
			if(mafr.isCheckDevType("14")){
				devCheck = mafr.isAllowDevTypeAndDevCode("14", apm.devcode);	
					}
			// A non-empty version file takes precedence over all other sources. Its result is
			// returned unchanged, without the devCheck override at the end.
			if (productversionfile != null && !productversionfile.equals("")) {
						// 读取版本号授权文件
						if (productversionfile.equals("assets")) {
							// The literal value "assets" stands for the fixed file wtversion.lsc
							// under AndroidWT/IDCard on external storage, not for the APK assets.
							productversionfile = Environment
									.getExternalStorageDirectory().toString()
									+ "/AndroidWT/IDCard/wtversion.lsc";
						}
						VersionAuthFileOperate vafo = new VersionAuthFileOperate();

						ReturnAuthority = vafo.getVersionAuthFile(
								productversionfile, devcode, "14", idtype, deviceId);
					} else {
						// 读取日期授权文件操作对象
						if (datefile != null && !datefile.equals("")) {
							if (datefile.equals("assets")) {
								datefile = Environment
										.getExternalStorageDirectory().toString()
										+ "/AndroidWT/IDCard/wtdate.lsc";
							}
							// This boolean chooses between getDateAuth, called with "11", and
							// getOldDateAuth. Both branches then handle -10090 the same way.
							Boolean bool = DateAuthFileOperate
									.judgeDateAuthFileBoolean(datefile);
							DateAuthFileOperate dafo = new DateAuthFileOperate();
							if (bool) {
								ReturnAuthority = dafo.getDateAuth(
										datefile, devcode, "11", deviceId);
								// A -10090 result shows a long toast built from the Expirationtime
								// string, the end date and the experience string, and is then
								// turned into 0, so the check passes.
								if (ReturnAuthority == -10090) {
									Toast.makeText(
											getApplicationContext(),
					 									getString(R.string.Expirationtime)
														+ dafo.getEndDateString()
														+ getString(R.string.experience), Toast.LENGTH_LONG)
											.show();
									ReturnAuthority = 0;
								}
							} else {
								ReturnAuthority = dafo.getOldDateAuth(
										datefile, devcode, deviceId);
								if (ReturnAuthority == -10090) {
									Toast.makeText(
											getApplicationContext(),
					 									getString(R.string.Expirationtime)
														+ dafo.getEndDateString()
														+ getString(R.string.experience), Toast.LENGTH_LONG)
											.show();
									ReturnAuthority = 0;
								}
							}

						} else if (isTF) {
							ReturnAuthority = 0;
							 
						} else{
							// Project mode compares the package name, the app label and the
							// company_name string resource through isCheckPRJOK. If the label or
							// the company name is missing, the result stays -1.
							if(mafr.isCheckPRJMode("14")){
								/*读取apk包名*/
								String packageName = getPackageName();
								getResources().getIdentifier("app_name", "string", AuthService.this.getPackageName());
								PackageManager pm = AuthService.this.getPackageManager();
								PackageInfo pi = null;
								try {
									pi = pm.getPackageInfo(AuthService.this.getApplication()
											.getPackageName(), 0);
								} catch (PackageManager.NameNotFoundException e) {
								}
								/*读取apk名称*/
								String app_name = pi.applicationInfo.loadLabel(pm)
										.toString();
								/*尝试查找公司名称的string资源项*/
								String company_name = null;
								int id_company_name = 0;
								// getIdentifier returns 0 when the resource is absent, and
								// getString(0) then throws Resources.NotFoundException. The catch
								// shows a toast and leaves company_name null.
								try {
									id_company_name = getResources().getIdentifier(
											"company_name", "string",
											AuthService.this.getPackageName());
									company_name = getResources().getString(id_company_name);
								} catch (Resources.NotFoundException e) {
									//未找到资源
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), R.string.company_name_no_exist, Toast.LENGTH_LONG).show();
								}
								if (app_name != null && company_name != null) {
									ReturnAuthority = mafr.isCheckPRJOK("14", devcode, packageName, app_name, company_name);
									}
								// Unlike the date branches, here the -10090 toast and the reset to
								// 0 happen only when the device-type check also gave 0.
								if(ReturnAuthority == -10090 && devCheck == 0){
									Toast.makeText(
											getApplicationContext(),
				 								 	getString(R.string.Expirationtime) 
												+ mafr.getExpiratioTime()
												+ getString(R.string.experience) , Toast.LENGTH_SHORT)
										.show();
										ReturnAuthority = 0;
									}
								 
							}else{
								// 执行调用授权文件操作
								Log.e("AuthService", "未匹配到任何授权方式");
								// This is the fallback when no other mode applies.
								// ProcedureAuthOperate receives the sn, auth file, server and
								// machine code together with the raw identifiers.
								ProcedureAuthOperate pao = new ProcedureAuthOperate(
										AuthService.this);
								ReturnAuthority = pao.getDalbeliaAuth("14", sn, authfile, mcode,
										deviceId, androId, simId, server);
						}
						}
						// A passing result adopts devCheck, so a failed device-type check still
						// fails the call even after the file checks succeed.
						if(ReturnAuthority == 0){
							ReturnAuthority = devCheck;		
						}
					}
			
			return ReturnAuthority;
		}

	}
	/**
	 * Reads the whole asset into one string using the platform default charset, taking available()
	 * as the full size. Any exception yields null.
	 */
	private String readAssetFile(AssetManager am, String filename) {
		String typeModeString = null;
		try {
			InputStream iStream = am.open(filename);
			int size_is = iStream.available();
			byte[] byte_new = new byte[size_is];
			iStream.read(byte_new);
			iStream.close();
			typeModeString = new String(byte_new);
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return typeModeString;
	}

	

}
