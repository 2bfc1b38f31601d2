/*
 * Adds a network authentication setting to the bound destination and is the type
 * DestinationFactory builds when a device matches none of its more specific checks. loadFromConfig
 * reads the setting after the inherited ones, and toXmlString writes the full element with the
 * value encrypted. logSettings masks the value, and equals and hashCode include it. Subclasses
 * override clonePrinter, and the other clone entry points here route through it.
 */
package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;

public class Printer extends BoundDestination
{

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "NONE", the one value logSettings prints in plain text.
     */
    public String networkAuth = "NONE";
    
    public Printer(Destination copyFromDestination)
    {
        super(copyFromDestination);
    }    
    
    public Printer()
    {
        super();
    }
    
    /*
     * Set class name for console output display
     */
    @Override
    protected void initClassName()
    {
        className = "Printer";
    }
    
    @Override
    public boolean loadFromConfig(int index)
    {
        // Reads networkAuth only after the base and binding settings load; any Throwable from this
        // lookup yields false, not only a config key error.
        if(super.loadFromConfig(index))
        {
            try
            {
                networkAuth = Config.getService().getStringOrDefault(ConfigSettings.printerNetworkAuth, index);
                return true;
            }
            catch(Throwable t)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }  
    
    @Override
    public String toXmlString(boolean preferPrinterNumber)
    {
        // The element name is the simple name of the runtime class and is not renamed here, so a
        // FilePrinter writes <FilePrinter> and a plain Printer writes <Printer>.
        String xmlName = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
     
        StringBuilder builder = new StringBuilder(1024);
        
        builder.append("<");
        builder.append(xmlName);
        builder.append(">");
        builder.append("\r\n");
        
        // The alias rule matches BoundDestination: the number when it is preferred and valid,
        // otherwise the name, prefixed with a slash.
        String printAlias = preferPrinterNumber && hasValidPrinterNumber() ? sollavikNumber : sollavikName;
        builder.append("<printAlias>/");
        builder.append(XmlUtil.escapeXml(printAlias));
        builder.append("</printAlias>");
        builder.append("\r\n");
        
        builder.append(XmlUtil.toElement("printNumber",             sollavikNumber));
        builder.append(XmlUtil.toElement("device",                  device));
        builder.append(XmlUtil.toElement("enabled",                 "true"));
        builder.append(XmlUtil.toElement("encryptionPolicy",        encryptionPolicy));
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
        builder.append(XmlUtil.toElement("bindingType",             bindingType.toString()));
        // networkAuth is written encrypted with CryptoUtil.encrypt, while every other value in
        // this element is written as held.
        builder.append(XmlUtil.toElement("networkAuth", CryptoUtil.encrypt(networkAuth)));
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
        // Any value other than NONE, in any letter case, is logged as eight asterisks so the
        // stored value never reaches the log.
        Logger.log(logLevel, className + ".networkAuth: " + ("NONE".equalsIgnoreCase(networkAuth) ? networkAuth : "********"));
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Make sure the superclass equals() method returns true...
        
        if(!super.equals(obj))
            return equalsFallback();
        final String logMessage = "Printers are not equal; ";
        Level logLevel = Level.FINE;
        
        if(!(obj instanceof Printer))
        {
            Logger.log(logLevel, "Printers are not equal; other destination is of type: " + 
                    obj.getClass().getName());
            // Unlike the mismatches checked after it, a non-Printer here returns false directly
            // instead of calling equalsFallback.
            return false;
        }
        Printer otherDes = (Printer)obj;
        

        // Check specific Printer values...
        
        // networkAuth
        if(!networkAuth.equals(otherDes.networkAuth))
        {
            Logger.log(logLevel, logMessage + "networkAuth values are not equal.");
            return equalsFallback();
        }

        return true;
    }  
    
    @Override
    public int hashCode()
    {
        // Hashes the toXml text followed by the raw networkAuth, so a difference in either changes
        // the hashed string.
        return (toXml()+networkAuth).hashCode();
    }
    
    /**
     * Returns a copy of this Printer.
     */
    public Printer clonePrinter() throws CloneNotSupportedException
    {
        // Uses super so BoundDestination's version runs; calling cloneBoundDestination directly
        // would dispatch to the override below and recurse without end. Subclasses cast this
        // result to their own class.
        Printer printer = (Printer)super.cloneBoundDestination();
                
        return printer;
    }
    
    @Override
    public BoundDestination cloneBoundDestination()
        throws CloneNotSupportedException
    {
        // The entry points below all return clonePrinter, so a subclass that overrides
        // clonePrinter changes every one of them.
        return clonePrinter();
    }
        
    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        return clonePrinter();
    }

    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return clonePrinter();
    }
           
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return clonePrinter();
    }
}
