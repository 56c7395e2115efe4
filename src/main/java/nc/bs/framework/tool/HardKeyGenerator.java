package nc.bs.framework.tool;

import com.cn.bup.CuesrityRgm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HardKeyGenerator {
  private static String strNo = "32000000";

  public static void main(String[] args) throws Exception {
    if ((args == null) || (args.length == 0) || (args[0] == null))
    {
      throw new Exception("invalid u8chome path");
    }

    String u8cHome = args[0];
    String path = generateKey(u8cHome);
    System.out.println("hardWare.key已生成，路径：" + path);
  }

  private static String generateKey(String u8chome) throws Exception {
    String[] keys = CuesrityRgm.getShareSecurityManager().hk();
    if ((keys == null) || (keys.length < 1)) {
      throw new Exception("读取硬件信息出错");
    }

    String key = keys[0];
    String filename = "hardWare.key";
    String pathfile = u8chome + File.separatorChar + "bin" + File.separatorChar + filename;
    return writerhardwarekey(key, strNo, pathfile);
  }

  private static String writerhardwarekey(String key, String sn, String filename)
    throws IOException
  {
    if ((key == null) || (sn == null)) {
      return null;
    }
    StringBuffer buffer = new StringBuffer(key);
    buffer.append("\r\n");
    buffer.append("SN:");
    buffer.append(sn);

    FileOutputStream fos = new FileOutputStream(filename);
    fos.write(buffer.toString().getBytes());
    fos.close();

    return filename;
  }
}
