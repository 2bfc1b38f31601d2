/*
 * Holds one Print Valet's four settings as public fields. It has a copy constructor and value
 * equality over all four fields, so PrintValetList can compare whole lists with List.equals.
 */
package com.sollavik.focus.director.settings;

import java.util.Objects;

/**
 * One configured Print Valet release station: the port (serial port or host[:port]) its keypad is
 * on, whether it runs, its default language and the printers it releases to.
 */
public class PrintValet
{
   public boolean enabled;
   public String portName;
   public String defaultLanguage;
   public String printerAssociation;

   public PrintValet(boolean enabled, String portName, String defaultLanguage)
   {
      // The default association is the same text as PrinterAssociationDialog.ALL_PRINTERS.
      this(enabled, portName, defaultLanguage, "<all printers>");
   }

   public PrintValet(boolean enabled, String portName, String defaultLanguage, String printerAssociation)
   {
      this.enabled = enabled;
      this.portName = portName;
      this.defaultLanguage = defaultLanguage;
      this.printerAssociation = printerAssociation;
   }

   public PrintValet(PrintValet other)
   {
      this(other.enabled, other.portName, other.defaultLanguage, other.printerAssociation);
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof PrintValet))
         return false;
      PrintValet other = (PrintValet) o;
      // Objects.equals lets two null fields compare equal. hashCode uses the same four fields, so
      // equal valets hash alike.
      return enabled == other.enabled && Objects.equals(portName, other.portName)
            && Objects.equals(defaultLanguage, other.defaultLanguage)
            && Objects.equals(printerAssociation, other.printerAssociation);
   }

   @Override
   public int hashCode()
   {
      return Objects.hash(enabled, portName, defaultLanguage, printerAssociation);
   }
}
