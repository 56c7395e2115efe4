/*
 * Restricts which classes the stream will resolve. While check is false, every class returned by
 * the default resolution must be assignable to some entry of the allow list, or an
 * IllegalArgumentException is thrown. A null or empty list therefore rejects every class.
 */
package u8c.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class UnSerialObjectInputStream extends ObjectInputStream{
    private boolean check = false;
    private Class<?>[] supportClazzArray;

    public UnSerialObjectInputStream(InputStream in,Class<?>[] supportClazzArray) throws IOException {
        super(in);
        this.supportClazzArray = supportClazzArray;
    }
    
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Class<?> superImpl = super.resolveClass(desc); 
        if(!check){
            boolean isAllow = false;
            if(supportClazzArray!=null){
                //检测是否序列化Class为允许的Class
                for (Class<?> supportClazz : supportClazzArray) {
                    if(supportClazz.isAssignableFrom(superImpl)){
                        isAllow = true;
                        break;
                    }
                }
            }
            //如果检测失败，需要抛出异常！
            if(!isAllow){
                // The exception is unchecked, so callers that catch only IOException or
                // ClassNotFoundException will not catch it.
                throw new IllegalArgumentException("####### class::"+superImpl);
            }
        }
        return superImpl;
    }
    
    
    
}
