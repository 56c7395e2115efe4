/*
 * Loads and saves the task-type limits as XML under the home. The constructor parses the file once
 * into an ordered map, add and remove change only that map, and saveToXML writes the whole map
 * back, replacing the file. Each instance is a separate snapshot, so other instances see a change
 * only after saveToXML and their own construction.
 */
package nc.bs.framework.task.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.exception.FrameworkRuntimeException;
import nc.bs.framework.task.RestrictionVO;
import nc.vo.pub.BusinessException;

/**
 * The saved restrictions, &lt;home&gt;/ierp/bin/crrestriction.xml:
 * &lt;restrictions&gt;&lt;restriction taskType=".." maxConcurrent=".."/&gt;...
 */
public class RestrictionManager {
  public static final String FILE = "ierp/bin/crrestriction.xml";

  /**
   * Keyed by task type in file order; a later entry for the same type replaces the earlier one and
   * keeps its position.
   */
  private final Map<String, RestrictionVO> restrictions = new LinkedHashMap<String, RestrictionVO>();

  public RestrictionManager() {
    File file = getFile();
    // A missing file means no restrictions, not an error.
    if (!file.exists()) {
      return;
    }
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      // getElementsByTagName finds restriction elements at any depth, not only directly under the
      // root.
      NodeList list = doc.getElementsByTagName("restriction");
      for (int i = 0; i < list.getLength(); i++) {
        Element e = (Element) list.item(i);
        RestrictionVO vo = new RestrictionVO();
        vo.setTaskType(e.getAttribute("taskType"));
        // A missing or non-numeric maxConcurrent makes parseInt throw, and then the whole load
        // fails with FrameworkRuntimeException.
        vo.setMaxConcurrent(Integer.parseInt(e.getAttribute("maxConcurrent")));
        addRestriction(vo);
      }
    } catch (Exception e) {
      throw new FrameworkRuntimeException("parse " + file + " error", e);
    }
  }

  public void addRestriction(RestrictionVO vo) {
    restrictions.put(vo.getTaskType(), vo);
  }

  public void removeRestriction(String taskType) {
    restrictions.remove(taskType);
  }

  public Map<String, RestrictionVO> getRestrictions() {
    // The live map, not a copy: changes made through it act like addRestriction and
    // removeRestriction.
    return restrictions;
  }

  public void saveToXML() throws BusinessException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("restrictions");
      doc.appendChild(root);
      for (RestrictionVO vo : restrictions.values()) {
        Element e = doc.createElement("restriction");
        e.setAttribute("taskType", vo.getTaskType());
        e.setAttribute("maxConcurrent", String.valueOf(vo.getMaxConcurrent()));
        root.appendChild(e);
      }
      Transformer t = TransformerFactory.newInstance().newTransformer();
      // Indenting adds whitespace text nodes, which the loader ignores because it looks elements
      // up by tag name.
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      // FileOutputStream truncates the file on opening; try-with-resources closes it even when
      // transform throws.
      try (OutputStream out = new FileOutputStream(getFile())) {
        t.transform(new DOMSource(doc), new StreamResult(out));
      }
    } catch (Exception e) {
      // Every failure becomes a BusinessException that carries only the cause's text.
      throw new BusinessException("save " + getFile() + " error: " + e);
    }
  }

  private File getFile() {
    // Resolved on each call against the home that RuntimeEnv reports at that moment.
    return new File(RuntimeEnv.getInstance().getNCHome(), FILE);
  }
}
