/*
 * Builds the default AppESCBean from an ESCParamVO and keeps the app id stable across runs through
 * client_constant.properties under NC home. genID creates that file with a random or given UUID
 * when it is missing and then reads the id back. getResource and getStart build the resources and
 * start blocks. genSystemAppID seeds the file with a UUID derived from the default web server URL,
 * but only before the file exists. getURLInfo builds the server JVM properties that
 * AppESCBean.updateIPInfo places before the location marker.
 */
package uap.serverdes.appesc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.UUID;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.logging.Logger;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessRuntimeException;

import uap.serverdes.appesc.DigestUtil;

public class ESCBeanUtil {

	public final static String ALL_SOURCEFILE = "nc65client.zip";
	public final static String SIM_SOURCEFILE = "loginsimple.zip";
	/**
	 * updateIPInfo and getCurESCParamVO both search for exactly this text to split server
	 * properties from user parameters, so changing it stops existing app.esc files from parsing.
	 */
	public final static String VMPARAM_LOCATION = "-Dnc.client.location=nc client home";
	public final static String logoPath = "Client/logo/logo_u8c.png";

	public static AppESCBean genAppESCBean(ESCParamVO param) {
		AppESCBean bean = new AppESCBean();
		// tryAgain is true, so an empty stored id causes the file to be rebuilt once. id and appid
		// start equal until updateIPInfo derives a new id.
		String appId = genID(param.getNcHome(),true,null);
		bean.setAppid(appId);
		bean.setId(appId);
		bean.setName("U8 cloud");
		bean.setProductVersion("5.1");
		bean.setCategory("U8 cloud");
		bean.setIcon(logoPath);
		bean.setDescription_hans(DescriptionUtil.getDescription_hans());
		bean.setDescription_hant(DescriptionUtil.getDescription_hant());
		bean.setDescription_en(DescriptionUtil.getDescription_en());
		bean.setResources(getResource(param));
		bean.setStart(getStart(param));
		
		return bean;
	}

	/**
	 * 生成系统的appid
	 */
	public static void genSystemAppID() {
		String nchome = RuntimeEnv.getInstance().getNCHome();
		File constantFile = new File(nchome, "webapps/u8c_web/Client/client_constant.properties");
		// Once the file exists this returns at once, so the URL-derived id only applies to a file
		// that does not exist yet.
		if (constantFile.exists()) {
			return;
		}
		String webURL = ServerConfiguration.getServerConfiguration().getDefWebServerURL();
		StringBuffer buffer = new StringBuffer(webURL);

		byte[] idSeedBytes = null;
		try {
			idSeedBytes = buffer.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("ESCBeanUtil.genSystemAppID() error");
		}
		if (idSeedBytes != null) {
			UUID versionID = UUID.nameUUIDFromBytes(idSeedBytes);

			// genID is called only for its side effect of writing the file; the returned id is
			// ignored.
			genID(nchome, false,versionID);
		} else {
			throw new BusinessRuntimeException("token seed null!!");
		}

	}

	/**
	 * Returns the "id" property, creating the file first when it is absent; uuid null means a
	 * random UUID. Properties.list writes a header line and truncates values longer than 40
	 * characters, but a 36-character UUID string fits. When reading back, load takes the header as
	 * an extra key that is never used.
	 */
	private static String genID(String nchome,boolean tryAgain,UUID uuid) {
		File constantFile = new File(nchome, "webapps/u8c_web/Client/client_constant.properties");
		
		Properties prop = new Properties();
		if(!constantFile.exists()){
			try {
				constantFile.createNewFile();
			} catch (IOException e1) {
				Logger.error(e1);
			}
			Properties propset = new Properties();
			if(uuid==null){
				propset.setProperty("id", UUID.randomUUID().toString());
			}else{
				propset.setProperty("id", uuid.toString());
			}
			
			PrintStream ps = null;
			try {
				ps = new PrintStream(constantFile);
				propset.list(ps);
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				if(ps!=null)ps.close();
			}
		}
		
		FileInputStream fs = null;
		try{
			fs = new FileInputStream(constantFile);
			prop.load(fs);
		}catch(Exception e){
			Logger.error("load file error!!",e);
		}finally{
			if(fs!=null){
				try {
					fs.close();
				} catch (Exception e) {
					Logger.error("",e);
				}
			}
		}
		
		String id = prop.getProperty("id");
		if(StringUtil.isEmpty(id)){
			//专门处理id空的情况：删除配置文件并重新生成
			if(tryAgain){
				constantFile.delete();
				id = genID(nchome,false,uuid);
			}
		}
		return id;
	}

	/**
	 * 配置J2se、执行bootjar的哈希值
	 */
	private static ResourceBean getResource(ESCParamVO param) {
		ResourceBean resources = new ResourceBean();
		J2SE j2se = new J2SE();
		j2se.setDigest("");
		j2se.setSharable(true);
		j2se.setVersion("");
		resources.setJ2se(j2se);

		JAR jar = new JAR();
		jar.setFile("U8C_Login.jar");
		jar.setHref("Client/appletjar/U8C_Login.jar");
		String digest = DigestUtil.getDigest(param.getNcHome(),"/webapps/u8c_web/Client/appletjar/U8C_Login.jar");
		jar.setDigest(digest);
		resources.setJar(jar);
		// Mode 1 means no zip element; getCurESCParamVO maps a null zip back to mode 1, and the
		// href suffix back to mode 2 (full client) or 3 (simple login).
		if(param.getMode()==1){
			resources.setZip(null);
		}else if(param.getMode()==2||param.getMode()==3){
			Zip zip = new Zip();
			zip.setHref("Client/"+(param.getMode()==2?ALL_SOURCEFILE:SIM_SOURCEFILE));
			resources.setZip(zip);
		}
		
		return resources;
	}

	/**
	 * Copies the three memory values from param unchanged. getVersion hashes them, so changing any
	 * of them changes the version string.
	 */
	private static Start getStart(ESCParamVO param) {
		Start start = new Start();
		Profile profile = new Profile();
		Java java = new Java();
		profile.setJava(java);
		java.setMain("nc.starter.test.JStarter");
		ClassPath classPath = new ClassPath();
		classPath.setResource("U8C_Login.jar");
		// Only the marker and the user's parameters; updateIPInfo puts the server's before the marker.
		Args args = new Args();
		// For example, vmParam " -Xss1m" gives "-Dnc.client.location=nc client home -Xss1m". No
		// separator is added, and getCurESCParamVO takes everything after the marker, so the value
		// reads back exactly as given.
		args.setJvm(VMPARAM_LOCATION + (param.getVmParam() == null ? "" : param.getVmParam()));
		args.setCommandline("product");
		Memory memory = new Memory();
		memory.setMax(param.getMaxMemory());
		memory.setMin(param.getMinMemory());
		memory.setPerm(param.getPermSize());
		
		java.setArgs(args);
		java.setMemory(memory);
		java.setClasspath(classPath);
		start.setProfile(profile);

		return start;
	}

	/**
	 * For example, ("http", "srv", "80") gives "-Dnc.jstart.server=srv -Dnc.jstart.protocol=http
	 * -Dnc.jstart.port=80". The port is added whenever the host is non-blank, and a blank host
	 * leaves a leading space before the protocol.
	 */
	public static String getURLInfo(String serverProtocol, String serverHost, String serverPort) {
	        
	        StringBuffer jvmPara = new StringBuffer("");

	        if (!StringUtil.isEmptyWithTrim(serverHost)) {
	            jvmPara.append("-Dnc.jstart.server=");
	            jvmPara.append(serverHost);
	        }

	        if (!StringUtil.isEmptyWithTrim(serverProtocol)) {
	            jvmPara.append(" -Dnc.jstart.protocol=");
	            jvmPara.append(serverProtocol);
	        }

	        if (!StringUtil.isEmptyWithTrim(serverHost)) {
	            jvmPara.append(" -Dnc.jstart.port=");
	            jvmPara.append(serverPort);
	        }

	        return jvmPara.toString();
	    }

}
