/*
 * Debug watch that shows chosen fields of one object, read by reflection on every update. Each
 * label names a field declared on the object's class; a field that cannot be found or opened gets
 * a fixed "not accessible" label instead of a text field.
 */
package de.alrevio.debug;

import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ReflectionDebugWatch extends AbstractIndexedDebugWatch {

    private static final long serialVersionUID = 9189846645650713758L;
    private Field[] members;
    private Object towatch;

    public ReflectionDebugWatch(String name, Object towatch, String... members) {
        super("Object Debug " + name, towatch, members);
    }

    protected void createComponents(Object constructorArg, String... labels) {
        // Stored here because this method runs from the superclass constructor, before this
        // class's constructor body.
        this.towatch = constructorArg;
        members = new Field[values.length];
        int i=0;
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Class<?> clazz = towatch.getClass();
        for (String name : labels) {
            try {
            	Field f = clazz.getDeclaredField(name);
            	f.setAccessible(true);
            	members[i] = f;
                values[i++] = new JTextField();
            } catch (Exception e) {
                // The index still advances, so members and values stay aligned with the labels.
                members[i] = null;
                values[i++] = new JLabel("not accessible");
            }
        }
    }

    protected String getValue(int id) {
    	Field member = members[id];
    	String value = "";
    	if(member!=null){
    		try{
    			// Any failure, including a null field value, is shown as the exception class and
    			// message.
    			value = member.get(towatch).toString();
    		}catch(Exception e){
    			value = e.getClass()+":"+e.getMessage();
    		}
    	}
        return value;
    }
}
