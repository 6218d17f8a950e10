/** Device stand-in: binds the firmware's natives to the stand-in classes and boots the device. */
package device;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Java agent: each native method m of class p.C becomes a call of the static
 * method m of p.CNatives, with the object first for instance methods.
 */
public class Agent implements ClassFileTransformer {

    public static void premain(String args, Instrumentation inst) throws Exception {
        Properties props = new Properties();
        InputStream in = Agent.class.getResourceAsStream("/device.properties");
        if (in != null) {
            props.load(in);
            in.close();
        }
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (System.getProperty(key) == null) {
                System.setProperty(key, props.getProperty(key));
            }
        }
        // The suite's jar, when the MIDlet comes from one, is installed on the class path.
        String jar = System.getProperty("midlet.jar");
        if (jar != null && jar.length() > 0) {
            inst.appendToSystemClassLoaderSearch(new JarFile(jar));
        }
        inst.addTransformer(new Agent());
    }

    public byte[] transform(ClassLoader loader, String name, Class redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || name.startsWith("java/")
                || name.startsWith("jdk/") || name.startsWith("sun/")
                || name.startsWith("org/") || name.startsWith("device/")) {
            return null;
        }
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            Binder binder = new Binder(writer);
            reader.accept(binder, 0);
            return binder.bound ? writer.toByteArray() : null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /** Rewrites native methods into calls of the stand-in. */
    static class Binder extends ClassVisitor {
        String owner;
        boolean bound;

        Binder(ClassVisitor next) {
            super(Opcodes.ASM9, next);
        }

        public void visit(int version, int access, String name, String signature,
                          String superName, String[] interfaces) {
            owner = name;
            super.visit(version, access, name, signature, superName, interfaces);
        }

        public MethodVisitor visitMethod(int access, String name, String desc,
                                         String signature, String[] exceptions) {
            if ((access & Opcodes.ACC_NATIVE) == 0) {
                return super.visitMethod(access, name, desc, signature, exceptions);
            }
            bound = true;
            MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, desc,
                                                 signature, exceptions);
            boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
            StringBuffer target = new StringBuffer("(");
            int slot = 0;
            mv.visitCode();
            if (!isStatic) {
                target.append('L').append(owner).append(';');
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                slot = 1;
            }
            Type[] args = Type.getArgumentTypes(desc);
            for (int i = 0; i < args.length; i++) {
                target.append(args[i].getDescriptor());
                mv.visitVarInsn(args[i].getOpcode(Opcodes.ILOAD), slot);
                slot += args[i].getSize();
            }
            Type ret = Type.getReturnType(desc);
            target.append(')').append(ret.getDescriptor());
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, owner + "Natives", name,
                               target.toString(), false);
            mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
            mv.visitMaxs(0, 0);
            mv.visitEnd();
            return null;
        }
    }
}
