/*
 * Adds a binding flag and an exclusive-or-shared binding type to a Destination. Both are read from
 * indexed config after the base settings load, written into the XML element and compared in
 * equals. The nested enum maps between its stored lowercase value, a localized display name and
 * the constant, and gives EXCLUSIVE for any text it does not match. The clone entry points all
 * route to cloneBoundDestination, which reaches the Destination copy through a super call.
 */
package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.exceptions.ConfigKeyException;

public class BoundDestination extends Destination
{

    private static final long serialVersionUID = 1L;

    /**
     * Each constant carries the lowercase text that toXmlString writes and fromValue reads back,
     * so "shared" round-trips to SHARED.
     */
    public static enum BINDING_TYPE
    {
        EXCLUSIVE("exclusive"),
        SHARED("shared");

        private final String sBindingType;

        private BINDING_TYPE(String bindingType)
        {
            this.sBindingType = bindingType;
        }        
        
        public String toString()
        {
            return this.sBindingType;
        }
        
        /**
         * Matches case-insensitively against the stored text, so "Shared" gives SHARED. Null,
         * empty or unknown text such as "pooled" matches nothing and gives EXCLUSIVE rather than
         * null.
         */
        public static BINDING_TYPE fromValue(String v)
        {
            for(BINDING_TYPE bindingType : BINDING_TYPE.values())
            {
                if(bindingType.toString().equalsIgnoreCase(v))
                {
                    return bindingType;
                }
            }
            return EXCLUSIVE;
        }

        public String getDisplayName()
        {
            // Looks up the localized string under the key BindingType_Shared or
            // BindingType_Exclusive; every constant other than SHARED uses the Exclusive key.
            return AppContext.getString("BindingType_" + (this == SHARED ? "Shared" : "Exclusive"));
        }

        public static BINDING_TYPE fromDisplayName(String displayName)
        {
            // Only the SHARED display name is checked directly. Any other text, including the raw
            // value "shared" or the Exclusive display name, goes through fromValue and ends as
            // SHARED or EXCLUSIVE.
            return SHARED.getDisplayName().equals(displayName) ? SHARED : fromValue(displayName);
        }
    }

    /**
     * These defaults, bound and EXCLUSIVE, hold until loadFromConfig replaces them.
     */
    public boolean bound = true;
    public BoundDestination.BINDING_TYPE bindingType = BoundDestination.BINDING_TYPE.EXCLUSIVE;
    
    public BoundDestination()
    {
        super();
    }
        
    public BoundDestination(Destination copyFromDestination)
    {
        super(copyFromDestination);
    }     
        
    @Override
    protected void initClassName()
    {
        className = "BoundDestination";
    }
    
    @Override
    public boolean loadFromConfig(int index)
    {
        // The binding settings are read only after the base settings load; a base failure returns
        // false with both fields untouched.
        if(super.loadFromConfig(index))
        {
            try
            {
                bound = Config.getService().getBooleanOrDefault(ConfigSettings.printerBound, index);
                // A ConfigKeyException from this lookup arrives after bound is assigned, so the
                // method returns false with bound already updated.
                bindingType = BoundDestination.BINDING_TYPE.fromValue(Config.getService().getStringOrDefault(ConfigSettings.printerBindingType, index));
           
                return true;
            }
            catch(ConfigKeyException cke)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public boolean buildEncryptionSupportedList()
    {
        // True only when the server enables binding types and this destination is SHARED; with the
        // setting off, the binding type is ignored and the result is false.
        if(ServerSettings.getEnablePrinterBindingType())
        {
            return isSharedBinding(bindingType);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns true if the given binding type is the shared binding type.
     */
    public static boolean isSharedBinding(BoundDestination.BINDING_TYPE bindingType)
    {
        // A null type counts as not shared instead of being compared.
        if(bindingType == null)
        {
            return false;
        }
        else
        {
            return bindingType == BoundDestination.BINDING_TYPE.SHARED;
        } 
    }    
    
    @Override
    public String toXmlString(boolean preferPrinterNumber)
    {
        // Simple name of the runtime class, e.g.
        // "com.sollavik.focus.common.destination.IPPPrinter" gives "IPPPrinter". Subclasses that
        // inherit this method write their own element name.
        String xmlName = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
        // IPPPrinter instances are written under the Printer element name
        if(xmlName.equalsIgnoreCase("IPPPrinter"))
        {
            xmlName = "Printer";
        };
     
        StringBuilder builder = new StringBuilder(1024);
        
        builder.append("<");
        builder.append(xmlName);
        builder.append(">");
        builder.append("\r\n");
        
        // The printer number is used only when the caller prefers it and hasValidPrinterNumber
        // accepts it; otherwise the name is used. For example, the name "Lobby" gives
        // <printAlias>/Lobby</printAlias>.
        String printAlias = preferPrinterNumber && hasValidPrinterNumber() ? sollavikNumber : sollavikName;
        builder.append("<printAlias>/");
        builder.append(XmlUtil.escapeXml(printAlias));
        builder.append("</printAlias>");
        builder.append("\r\n");
        
        builder.append(XmlUtil.toElement("printNumber",             sollavikNumber));
        builder.append(XmlUtil.toElement("device",                  device));
        builder.append(XmlUtil.toElement("enabled",                 "true"));
        builder.append(XmlUtil.toElement("encryptionPolicy",        encryptionPolicy));
        // encryptionSupported is written only when the policy is not "Never" in any letter case;
        // encryptionPolicy must be non-null or this call throws.
        if(!encryptionPolicy.equalsIgnoreCase("Never"))
        {
        builder.append(XmlUtil.toElement("encryptionSupported", encryptionSupported));
        }
        builder.append(XmlUtil.toElement("privacyPrintingScheme",   privacyPrintingScheme.toString()));
        builder.append(XmlUtil.toElement("anonymityLevel",          Integer.toString(anonymityLevel.getValue())));
        builder.append(XmlUtil.toElement("mediaSizes",              mediaSizes));
        builder.append(XmlUtil.toElement("colour",                  Boolean.toString(isColour)));
        builder.append(XmlUtil.toElement("duplexing",               duplexing.toString()));
        builder.append(XmlUtil.toElement("ippServerAuthenticationType", ippServerAuthenticationType.toString()));
        builder.append(XmlUtil.toElement("nativelySupportedFormats", getNativelySupportedFormatsString()));
        builder.append(XmlUtil.toElement("enableFormatDiscovery",   Boolean.toString(enableFormatDiscovery)));
        builder.append("<reprints>");
        builder.append("\r\n");
        builder.append(XmlUtil.toElement("enableReprints",          Boolean.toString(enableReprints)));
        builder.append(XmlUtil.toElement("reprintsInterval",        Integer.toString(reprintInterval)));
        builder.append(XmlUtil.toElement("maxReprints",             Integer.toString(maxReprints)));
        builder.append("</reprints>");
        builder.append("\r\n");
        builder.append(XmlUtil.toElement("bound",                   Boolean.toString(bound)));
        // The binding type is written as its lowercase value so fromValue can parse it back.
        builder.append(XmlUtil.toElement("bindingType",             bindingType.toString()));
        builder.append("</");
        builder.append(xmlName);
        builder.append(">");
        builder.append("\r\n");
        return builder.toString();
    }        
    
    /**
     * Log the runtime values of all settings.
     * @param logLevel - the logging level to use in the log statements.
     */
    @Override
    public void logSettings(Level logLevel)
    {
        super.logSettings(logLevel);
        Logger.log(logLevel, className + ".bound: " + bound);
        Logger.log(logLevel, className + ".bindingType: " + bindingType);
    }    
    
    @Override
    public boolean equals(Object obj)
    {
        // Make sure the superclass equals() method returns true.
        if(!super.equals(obj))
        {
            // A base-field mismatch is not final here: the result is whatever equalsFallback
            // returns, as with each mismatch below.
            return equalsFallback();
        }

        final String logMessage = "BoundDestinations are not equal; ";
        Level logLevel = Level.FINE;
        
        // Equality in the superclass does not by itself mean the other object has the binding
        // fields, so its type is checked before the cast.
        if(obj instanceof BoundDestination == false)
        {
            String desMessage = logMessage + "other destination is of type: " + obj.getClass().getName();
            Logger.log(logLevel, desMessage);
            return equalsFallback();
        }
        
        BoundDestination otherDes = (BoundDestination)obj;

        // Check specific BoundDestinations values...

        // bound
        if(bound != otherDes.bound)
        {
            Logger.log(logLevel, logMessage + "bound values are not equal.");
            return equalsFallback();
        }

        // bindingType
        if(bindingType != otherDes.bindingType)
        {
            Logger.log(logLevel, logMessage + "bindingType values are not equal.");
            return equalsFallback();
        }
        
        return true;                
    }    
            
    public BoundDestination cloneBoundDestination()
        throws CloneNotSupportedException
    {
        // The super call goes straight to Destination's copy. Calling cloneDestination without
        // super would dispatch to the override below, which calls back here without end.
        BoundDestination bonjourDestination = (BoundDestination)super.cloneDestination();

        return bonjourDestination;
    }

    /**
     * Returns a copy of this BoundDestination; same as cloneBoundDestination().
     */
    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        // Routes each inherited clone entry point through cloneBoundDestination, so a subclass
        // that overrides that one method changes what all of them return.
        return cloneBoundDestination();
    }

    /**
     * Returns a copy of this BoundDestination; same as cloneBoundDestination().
     */
    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return cloneBoundDestination();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneBoundDestination();
    }
}
