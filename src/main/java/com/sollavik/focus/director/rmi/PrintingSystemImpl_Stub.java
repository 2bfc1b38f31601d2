/*
 * Client-side proxy for PrintingSystem: each interface method forwards its call over Java RMI
 * through the inherited RemoteRef and returns the remote result. A static initializer decides
 * once, for all instances, which of two RemoteRef protocols to use. If RemoteRef offers
 * invoke(Remote, Method, Object[], long), each method passes its reflected Method, its boxed
 * arguments and a per-method hash in one call. Otherwise it opens a RemoteCall with an operation
 * number that indexes the operations table, writes the arguments to the call's output stream,
 * invokes, reads any result and releases the call with done. Every method ends with the same
 * exception mapping, so callers see only RuntimeException, RemoteException (including marshalling
 * failures) or UnexpectedException.
 */
package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.destination.Destination;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;

/**
 * Final, and implements both PrintingSystem and Remote, so an instance can stand wherever a
 * PrintingSystem is expected while RMI still treats it as a remote reference.
 */
public final class PrintingSystemImpl_Stub extends RemoteStub implements PrintingSystem, Remote {
    /**
     * Signatures indexed by operation number for the RemoteCall path. Position n is the operation
     * newCall receives when a method passes n, so the array order and the numbers written in the
     * methods must change together.
     */
    private static final Operation[] operations;
    /**
     * Interface hash for the RemoteCall protocol; each method passes this same value to newCall as
     * a literal rather than reading the field.
     */
    private static final long interfaceHash = 569741109561255780L;
    /**
     * Fixes the serialization identity of the stub, which is sent by value whenever it is passed
     * between JVMs.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Chosen once in the static initializer. It is true only if RemoteRef has the Method-based
     * invoke and every Method lookup there succeeded; a NoSuchMethodException from any of them
     * sets it back to false.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods handed to the Method-based invoke. All of them are set whenever
     * useNewInvoke is true; when it is false, no method reads them.
     */
    private static java.lang.reflect.Method checkForNewJobsMethod;
    private static java.lang.reflect.Method deleteJobMethod;
    private static java.lang.reflect.Method getDestinationMethod;
    private static java.lang.reflect.Method getDestinationListMethod;
    private static java.lang.reflect.Method getJobMethod;
    private static java.lang.reflect.Method getJobDataMethod;
    private static java.lang.reflect.Method getJobListMethod;
    private static java.lang.reflect.Method insertPrintJobMethod;
    private static java.lang.reflect.Method isAutoPrintingRunningMethod;
    private static java.lang.reflect.Method isInterfaceUpMethod;
    private static java.lang.reflect.Method refreshSettingsMethod;
    private static java.lang.reflect.Method registerPrintEventListenerMethod;
    private static java.lang.reflect.Method removePrintJobMethod;
    private static java.lang.reflect.Method setJobStatusMethod;
    private static java.lang.reflect.Method startAutoPrintingMethod;
    private static java.lang.reflect.Method stopAutoPrintingMethod;
    private static java.lang.reflect.Method submitPrintJobMethod;
    private static java.lang.reflect.Method unregisterPrintEventListenerMethod;
    private static java.lang.reflect.Method updateDestinationMethod;
    private static java.lang.reflect.Method updateDestinationStringMethod;
    private static java.lang.reflect.Method updateDocumentInfoMethod;
    /**
     * Class objects cached by the static initializer. Each is loaded through classForName on first
     * use and read from the field afterwards; for example, printingSystemClass is loaded by the
     * checkForNewJobs lookup and reused by the lookups after it.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class printingSystemClass;
    static Class stringClass;
    static Class documentInfoClass;
    static Class focusRmiInterfaceClass;
    static Class printEventListenerClass;
    static Class shortClass;
    static Class destinationClass;

    /**
     * Builds the stub with no RemoteRef. Every method dereferences this.ref, so a call made on
     * such an instance before a reference is in place fails with a runtime exception.
     */
    public PrintingSystemImpl_Stub() {
    }

    /**
     * Wraps the given RemoteRef, which every method below uses as this.ref to reach the remote
     * object.
     */
    public PrintingSystemImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Takes no arguments and returns no result, so the RemoteCall path needs only newCall, invoke
     * and done, and the Method path passes null as the argument array.
     */
    public void checkForNewJobs() throws RemoteException {
        try {
            if (useNewInvoke) {
                // The last argument is this method's own hash for the Method-based protocol, and
                // each method passes a different one; the RemoteCall path instead passes the
                // shared interface hash to newCall.
                this.ref.invoke(this, checkForNewJobsMethod, null, -1309175053928440669L);
            } else {
                // Operation 0 selects "void checkForNewJobs()" in operations.
                RemoteCall call = this.ref.newCall(this, operations, 0, 569741109561255780L);
                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            // Runtime exceptions, including ClassCastException from a mistyped reply, pass through
            // unchanged.
            throw e;
        } catch (RemoteException e) {
            // This clause must stay ahead of the generic Exception clause. RemoteException is a
            // checked IOException subclass, so it would otherwise be wrapped; MarshalException and
            // UnmarshalException also leave through here as they are.
            throw e;
        } catch (Exception e) {
            // Any other checked exception, which the interface method does not declare, is wrapped
            // in UnexpectedException so the throws clause can stay limited to RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Loads a class by name for the static initializer and turns ClassNotFoundException into
     * NoClassDefFoundError. Because that is an Error, the NoSuchMethodException catch does not
     * stop it; it escapes the static initializer and leaves the stub class unusable.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends jobId and returns the remote boolean. On the Method path the int is boxed into an
     * Integer for the argument array, and the returned Object is cast to Boolean and unboxed.
     */
    public boolean deleteJob(int jobId) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, deleteJobMethod, new Object[]{new Integer(jobId)}, -7719484921497543328L);
                return (Boolean) value;
            }

            // Operation 1 is "boolean deleteJob(int)". The id goes onto the stream as a raw int
            // through writeInt, and the result comes back as a primitive through readBoolean
            // rather than as a serialized object.
            RemoteCall call = this.ref.newCall(this, operations, 1, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeInt(jobId);
            } catch (IOException e) {
                // A failure while writing arguments becomes MarshalException, a RemoteException
                // subclass, so the outer handler rethrows it unchanged.
                throw new MarshalException("error marshalling arguments", e);
            }

            // Sends the call and waits for the reply; the input stream is read only after this
            // returns.
            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                // A failure while reading the reply becomes UnmarshalException.
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                // done runs in finally, so the call is released whether or not the result could be
                // read, and before the result is returned.
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches a Destination by name. The String argument is written with writeObject, unlike the
     * int ids the other methods send with writeInt.
     */
    public Destination getDestination(String destinationName) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, getDestinationMethod, new Object[]{destinationName}, 6646915301546413687L);
                return (Destination) value;
            }

            // Operation 2 is "com.sollavik.focus.common.destination.Destination
            // getDestination(java.lang.String)".
            RemoteCall call = this.ref.newCall(this, operations, 2, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(destinationName);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Destination result;
            try {
                ObjectInput in = call.getInputStream();
                // readObject can also throw ClassNotFoundException when the local JVM cannot load
                // the class of the returned object. That case maps to the same UnmarshalException
                // as an I/O failure.
                result = (Destination) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 3. There are no arguments, so the RemoteCall path goes straight from newCall to
     * invoke without touching the output stream. The reply is a raw List, and the cast does not
     * check its element types.
     */
    public List getDestinationList() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, getDestinationListMethod, null, 5551880060153481024L);
                return (List) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 3, 569741109561255780L);
            this.ref.invoke(call);

            List result;
            try {
                ObjectInput in = call.getInputStream();
                result = (List) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 4. It uses the same int-id encoding as deleteJob, but the reply is a serialized
     * DocumentInfo read with readObject and cast. A reply of another type throws
     * ClassCastException, which the RuntimeException clause rethrows.
     */
    public DocumentInfo getJob(int jobId) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, getJobMethod, new Object[]{new Integer(jobId)}, 216747688700143137L);
                return (DocumentInfo) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 4, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeInt(jobId);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            DocumentInfo result;
            try {
                ObjectInput in = call.getInputStream();
                result = (DocumentInfo) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 5. It returns the remote Map as a raw type, and the cast does not check its keys
     * or values.
     */
    public Map getJobData() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, getJobDataMethod, null, 1054585907979565965L);
                return (Map) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 5, 569741109561255780L);
            this.ref.invoke(call);

            Map result;
            try {
                ObjectInput in = call.getInputStream();
                result = (Map) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 6. It follows the same shape as getDestinationList: no arguments, and a raw List
     * read back with readObject.
     */
    public List getJobList() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, getJobListMethod, null, -7107500360387648357L);
                return (List) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 6, 569741109561255780L);
            this.ref.invoke(call);

            List result;
            try {
                ObjectInput in = call.getInputStream();
                result = (List) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 7. The DocumentInfo argument is serialized whole with writeObject, so an object
     * graph that cannot be serialized fails during marshalling and surfaces as MarshalException.
     */
    public boolean insertPrintJob(DocumentInfo info) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, insertPrintJobMethod, new Object[]{info}, 8911040903851339611L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 7, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(info);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 8. There are no arguments, and the boolean reply is read with readBoolean.
     */
    public boolean isAutoPrintingRunning() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, isAutoPrintingRunningMethod, null, -3149194405406087024L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 8, 569741109561255780L);
            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 9. On the Method path its Method object comes from FocusRMIInterface rather than
     * PrintingSystem; see the lookup in the static initializer.
     */
    public boolean isInterfaceUp() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, isInterfaceUpMethod, null, -7976674782720998133L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 9, 569741109561255780L);
            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 10. Like checkForNewJobs, it has no arguments and no result.
     */
    public void refreshSettings() throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, refreshSettingsMethod, null, -5615681895766098966L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 10, 569741109561255780L);
                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 11. The listener is written with writeObject. Under RMI marshalling an exported
     * remote object is sent as its stub, while a plain serializable object is sent as a copy.
     */
    public boolean registerPrintEventListener(PrintEventListener listener) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, registerPrintEventListenerMethod, new Object[]{listener}, 6954194892590383420L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 11, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(listener);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 12. It uses the same encoding as deleteJob: a raw int id out and a primitive
     * boolean back.
     */
    public boolean removePrintJob(int jobId) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, removePrintJobMethod, new Object[]{new Integer(jobId)}, -2794057208097656149L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 12, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeInt(jobId);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 13 takes two arguments written in parameter order: jobId as a raw int, then status
     * as a serialized Short object. The argument array on the Method path keeps that same order,
     * matching the (int, Short) parameter types looked up for setJobStatusMethod.
     */
    public boolean setJobStatus(int jobId, Short status) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, setJobStatusMethod, new Object[]{new Integer(jobId), status}, -6542253985052737333L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 13, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeInt(jobId);
                out.writeObject(status);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 14. It has no arguments and no result.
     */
    public void startAutoPrinting() throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, startAutoPrintingMethod, null, 2354213944052122493L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 14, 569741109561255780L);
                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 15. It is the counterpart of startAutoPrinting and has the same shape.
     */
    public void stopAutoPrinting() throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, stopAutoPrintingMethod, null, -2469313710892151777L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 15, 569741109561255780L);
                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 16. The method is void, so after invoke the call is released with done directly,
     * with no result stream to read.
     */
    public void submitPrintJob(int jobId) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, submitPrintJobMethod, new Object[]{new Integer(jobId)}, -3918489461140959651L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 16, 569741109561255780L);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(jobId);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 17. It mirrors registerPrintEventListener but returns nothing, so the call ends
     * right after invoke.
     */
    public void unregisterPrintEventListener(PrintEventListener listener) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, unregisterPrintEventListenerMethod, new Object[]{listener}, -1549551178025502844L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 17, 569741109561255780L);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(listener);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 18, the one-argument overload. The two updateDestination overloads are told apart
     * by their operation numbers and, on the Method path, by separate Method fields.
     */
    public void updateDestination(Destination destination) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, updateDestinationMethod, new Object[]{destination}, 8841239166451473524L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 18, 569741109561255780L);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(destination);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 19, the overload that takes a name and a Destination. It uses
     * updateDestinationStringMethod, which was looked up with parameter types (String,
     * Destination), and writes the two arguments in that order.
     */
    public void updateDestination(String destinationName, Destination destination) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, updateDestinationStringMethod, new Object[]{destinationName, destination}, 5752901801891153674L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 19, 569741109561255780L);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(destinationName);
                    out.writeObject(destination);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Operation 20, the last entry in operations. It sends a serialized DocumentInfo and reads a
     * primitive boolean back.
     */
    public boolean updateDocumentInfo(DocumentInfo info) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object value = this.ref.invoke(this, updateDocumentInfoMethod, new Object[]{info}, 7628007688428701863L);
                return (Boolean) value;
            }

            RemoteCall call = this.ref.newCall(this, operations, 20, 569741109561255780L);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(info);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
                ObjectInput in = call.getInputStream();
                result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }

            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    static {
        // Twenty-one signatures, one per remote method, in operation-number order 0 to 20; for
        // example, index 13 is "boolean setJobStatus(int, java.lang.Short)", the number
        // setJobStatus passes. Only the RemoteCall path reads this table, but it is built in every
        // case.
        Operation[] ops = new Operation[]{new Operation("void checkForNewJobs()"), new Operation("boolean deleteJob(int)"), new Operation("com.sollavik.focus.common.destination.Destination getDestination(java.lang.String)"), new Operation("java.util.List getDestinationList()"), new Operation("com.sollavik.focus.common.DocumentInfo getJob(int)"), new Operation("java.util.Map getJobData()"), new Operation("java.util.List getJobList()"), new Operation("boolean insertPrintJob(com.sollavik.focus.common.DocumentInfo)"), new Operation("boolean isAutoPrintingRunning()"), new Operation("boolean isInterfaceUp()"), new Operation("void refreshSettings()"), new Operation("boolean registerPrintEventListener(com.sollavik.focus.director.rmi.PrintEventListener)"), new Operation("boolean removePrintJob(int)"), new Operation("boolean setJobStatus(int, java.lang.Short)"), new Operation("void startAutoPrinting()"), new Operation("void stopAutoPrinting()"), new Operation("void submitPrintJob(int)"), new Operation("void unregisterPrintEventListener(com.sollavik.focus.director.rmi.PrintEventListener)"), new Operation("void updateDestination(com.sollavik.focus.common.destination.Destination)"), new Operation("void updateDestination(java.lang.String, com.sollavik.focus.common.destination.Destination)"), new Operation("boolean updateDocumentInfo(com.sollavik.focus.common.DocumentInfo)")};
        operations = ops;

        try {
            // Use the method-based invoke protocol when RemoteRef supports it; otherwise fall back to RemoteCall.
            Class remoteRefType = remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
            Class remoteType = remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote"));
            Class methodType = methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method"));
            // The Object array class is named in its binary form, which Class.forName accepts for
            // array types.
            Class objectArrayType = objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;"));
            // The hash parameter of invoke is a primitive long, so Long.TYPE is used rather than
            // Long.class.
            Class longType = Long.TYPE;
            // This lookup only probes and its result is discarded. Its one effect is that a
            // missing method throws NoSuchMethodException and skips straight to the fallback.
            remoteRefType.getMethod("invoke", remoteType, methodType, objectArrayType, longType);
            // Set before the per-method lookups. If any of them then throws NoSuchMethodException,
            // the catch below clears the flag again, so it stays true only when every Method field
            // is filled.
            useNewInvoke = true;
            // Each lookup names the parameter types exactly, since getMethod matches on exact
            // types; a method with no parameters is looked up by name alone.
            checkForNewJobsMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("checkForNewJobs");
            deleteJobMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("deleteJob", new Class[]{Integer.TYPE});
            getDestinationMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("getDestination", new Class[]{stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
            getDestinationListMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("getDestinationList");
            getJobMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("getJob", new Class[]{Integer.TYPE});
            getJobDataMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("getJobData");
            getJobListMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("getJobList");
            insertPrintJobMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("insertPrintJob", new Class[]{documentInfoClass != null ? documentInfoClass : (documentInfoClass = classForName("com.sollavik.focus.common.DocumentInfo"))});
            isAutoPrintingRunningMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("isAutoPrintingRunning");
            // isInterfaceUp is resolved on FocusRMIInterface rather than PrintingSystem. That
            // interface must therefore expose isInterfaceUp(), or this lookup fails and the whole
            // stub falls back to RemoteCall.
            isInterfaceUpMethod = (focusRmiInterfaceClass != null ? focusRmiInterfaceClass : (focusRmiInterfaceClass = classForName("com.sollavik.focus.common.rmi.FocusRMIInterface"))).getMethod("isInterfaceUp");
            refreshSettingsMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("refreshSettings");
            registerPrintEventListenerMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("registerPrintEventListener", new Class[]{printEventListenerClass != null ? printEventListenerClass : (printEventListenerClass = classForName("com.sollavik.focus.director.rmi.PrintEventListener"))});
            removePrintJobMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("removePrintJob", new Class[]{Integer.TYPE});
            // The first parameter is the primitive Integer.TYPE and the second is the boxed
            // java.lang.Short, matching setJobStatus(int, Short); swapping either for the other
            // form would make the lookup fail.
            setJobStatusMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("setJobStatus", new Class[]{Integer.TYPE, shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short"))});
            startAutoPrintingMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("startAutoPrinting");
            stopAutoPrintingMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("stopAutoPrinting");
            submitPrintJobMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("submitPrintJob", new Class[]{Integer.TYPE});
            unregisterPrintEventListenerMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("unregisterPrintEventListener", new Class[]{printEventListenerClass != null ? printEventListenerClass : (printEventListenerClass = classForName("com.sollavik.focus.director.rmi.PrintEventListener"))});
            updateDestinationMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("updateDestination", new Class[]{destinationClass != null ? destinationClass : (destinationClass = classForName("com.sollavik.focus.common.destination.Destination"))});
            // The parameter list (String, Destination) is what separates this overload from the
            // one-argument updateDestination looked up on the line above.
            updateDestinationStringMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("updateDestination", new Class[]{stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), destinationClass != null ? destinationClass : (destinationClass = classForName("com.sollavik.focus.common.destination.Destination"))});
            updateDocumentInfoMethod = (printingSystemClass != null ? printingSystemClass : (printingSystemClass = classForName("com.sollavik.focus.director.rmi.PrintingSystem"))).getMethod("updateDocumentInfo", new Class[]{documentInfoClass != null ? documentInfoClass : (documentInfoClass = classForName("com.sollavik.focus.common.DocumentInfo"))});
        } catch (NoSuchMethodException e) {
            // Fallback: with useNewInvoke false, every method uses newCall, invoke and done with
            // the operations table. Any Method fields assigned before the failure stay set but are
            // not read.
            useNewInvoke = false;
        }

    }
}
