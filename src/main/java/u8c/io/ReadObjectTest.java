/*
 * Round-trips a small object graph through a file: a map holding one RootVO with a ChildVO and a
 * Boolean-valued map inside, followed by the String "123". main must run writeObject first because
 * readObject opens the same path. The reading stream logs each resolved class. Its
 * ObjectInputFilter lets through maps, map-entry arrays, RootVO, ChildVO and Boolean, and rejects
 * any other class it is asked about.
 */
package u8c.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

import java.io.ObjectInputFilter;

public class ReadObjectTest {
    
    /**
     * Writes the file with writeObject, then reads it back.
     */
    public static void main(String[] args) {
        writeObject();
        readObject();
    }
    
    private static void readObject(){
        ObjectInputStream inStream = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream("C:\\Users\\someuser\\Desktop\\testReadObject\\obj.obj");
            // The anonymous subclass only prints a blank line and each class the default
            // resolution returns, so the console shows which classes the stream loads.
            inStream = new ObjectInputStream(fileIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    System.out.println();
                    Class superImpl = super.resolveClass(desc);
                    System.out.println(superImpl);
                    return superImpl;
                }
                
            };
            
            inStream.setObjectInputFilter(new ObjectInputFilter() {
                
                @Override
                public ObjectInputFilter.Status checkInput(
                        ObjectInputFilter.FilterInfo info) {
                    System.out.println(info);
                    Class clazz = info.serialClass();
                    // The filter is also consulted for checks that carry no class, such as
                    // reference and depth checks, and those are always allowed here.
                    if(clazz==null){
                        return ObjectInputFilter.Status.ALLOWED;
                    }else{
                        if( Map.class.isAssignableFrom(clazz) || 
                            // HashMap.readObject checks its entry table as a Map.Entry[]
                            Map.Entry[].class.isAssignableFrom(clazz) ||
                            RootVO.class.isAssignableFrom(clazz) ||
                            ChildVO.class.isAssignableFrom(clazz) ||
                            Boolean.class.isAssignableFrom(clazz)
                          ){
                            return ObjectInputFilter.Status.ALLOWED;
                        }
                        // A REJECTED status makes readObject fail with InvalidClassException, an
                        // IOException, which the catch below only prints.
                        return ObjectInputFilter.Status.REJECTED;
                    }
                }
            });
            
            // Objects come back in the order they were written: first the map, then the String.
            Map<String, RootVO> readObject = (Map) inStream.readObject();
            Object object = inStream.readObject();
            
            System.out.println(object);
            System.out.println("反序列化后：" + readObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the object stream also closes the file stream under it, so the file
                // stream is closed directly only when building the object stream failed.
                if(inStream!=null){
                    inStream.close();
                }else if(fileIn!=null){
                    fileIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private static void writeObject(){
        RootVO root = new RootVO();
        root.setRootName("rootName");
        ChildVO child = new ChildVO();
        child.setChildName("childName");
        root.setChild(child);
        
        Map<String, Boolean> map = new HashMap<>();
        map.put("key", true);
        root.setMap(map);
        
        // Only this outer map is written; its RootVO, ChildVO and inner map travel with it as part
        // of the same graph.
        Map<String, RootVO> writeObj = new HashMap<>();
        writeObj.put("key", root);
        
        ObjectOutputStream outStream = null;
        String filePath = "C:\\Users\\someuser\\Desktop\\testReadObject\\obj.obj";
        try {
            outStream = new ObjectOutputStream(new FileOutputStream(filePath));
            outStream.writeObject(writeObj);
            outStream.writeObject("123");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(outStream!=null){
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
