/*
 * Writes app.esc under Client by marshalling a newly built AppESCBean, and reads it back into an
 * ESCParamVO for editing. genEscSource writes the file and then calls LogoUtil.dealLogo.
 * getCurESCParamVO falls back to fixed defaults when no file exists. genFile is synchronized on
 * the class, so the delete, create and marshal steps of two calls never interleave.
 */
package uap.serverdes.appesc.util;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXB;

import nc.bs.logging.Logger;

public class SysconfigESCFileUtil {

	public static void genEscSource(ESCParamVO param) {
		genEscFile(param);

		LogoUtil.dealLogo(param.getNcHome());
	}


	public static ESCParamVO getCurESCParamVO(String ncHome){
	    ESCParamVO vo = null;
	    File escFile = new File(ncHome,"webapps/u8c_web/Client/app.esc");
	    if(escFile.exists()){
	        vo = new ESCParamVO();
	        AppESCBean bean = JAXB.unmarshal(escFile, AppESCBean.class);
	        vo.setName(bean.getName());
	        vo.setMaxMemory(bean.getStart().getProfile().getJava().getMemory().getMax());
	        vo.setMinMemory(bean.getStart().getProfile().getJava().getMemory().getMin());
	        vo.setPermSize(bean.getStart().getProfile().getJava().getMemory().getPerm());
	        Zip zip = bean.getResources().getZip();
	        if(zip==null){
	            vo.setMode(1);
	        }else if(zip.getHref().endsWith(ESCBeanUtil.ALL_SOURCEFILE)){
	            vo.setMode(2);
	        }else if(zip.getHref().endsWith(ESCBeanUtil.SIM_SOURCEFILE)){
	            vo.setMode(3);
	        }
	        
	        String vmParams = bean.getStart().getProfile().getJava().getArgs().getJvm();
	        // The marker must be present; if it is not, indexOf returns -1 and subSequence throws.
	        // For example, "-Dnc.jstart.server=srv -Dnc.client.location=nc client home -Xss1m"
	        // skips the prefix and the marker and keeps " -Xss1m".
	        int defaultParamLength = vmParams.subSequence(0, vmParams.indexOf(ESCBeanUtil.VMPARAM_LOCATION)).toString().length();
	        defaultParamLength+=ESCBeanUtil.VMPARAM_LOCATION.length();
	       
	        vo.setVmParam(vmParams.substring(defaultParamLength,vmParams.length()));
	        
	    }else{
	        vo = getDefBaseParam(ncHome);
	    }
	    return vo;
	}

	/**
	 * 获取默认的属性信息
	 */
	public static ESCParamVO getDefBaseParam(String ncHome) {
		// Memory values are zero and mode and vmParam are left unset; ncHome is not read.
		ESCParamVO vo = new ESCParamVO();
		vo.setName("U8 cloud");
		vo.setDescription("U8 cloud 新一代云ERP解决方案");
		vo.setMaxMemory(0);
		vo.setMinMemory(0);
		vo.setPermSize(0);
		return vo;
	}

	public static void genEscFile(ESCParamVO param){
		AppESCBean baseBean = ESCBeanUtil.genAppESCBean(param);
		
		genFile(param, baseBean, "webapps/u8c_web/Client/app.esc");
	}

	public synchronized static void genFile(ESCParamVO param, AppESCBean bean, String filePath) {
		File escFile = new File(param.getNcHome(), filePath);
		if (escFile.exists()) {
			// The old file is deleted first so that createNewFile starts a new one. If creation
			// fails, this is only logged, and marshal still tries to write the file.
			escFile.delete();
		}
		try {
			escFile.createNewFile();
		} catch (IOException e) {
			Logger.error(e);
		}
		JAXB.marshal(bean, escFile);
	}
}
