/*
 * Supplies the German text and display settings for the Remote Queue Monitor pages through
 * getDefaultContents for the PropertiesResourceBundle superclass. It uses the same keys, in the
 * same order, as the Danish bundle. The colour values, the logo file name and the numbering of the
 * job status labels are the same in both bundles, so a change to one of these settings has to be
 * made in each bundle to keep the languages alike.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Properties resource bundle for the Remote Queue Monitor (German).
 */
public class RQMStringsBundle_de extends PropertiesResourceBundle {

  /**
   * Returns the German entries as rows of key and value. Nothing is cached in a field, so every
   * call builds and returns a new array.
   */
  @Override
  protected Object[][] getDefaultContents() {
    // Because German puts the verb last, the hour words here carry gelöscht, while in Danish the
    // verb sits in the note itself. Read in order with a count between them, the note and the hour
    // word give "Ungedruckte Jobs werden nach 1 Stunde gelöscht" for one hour and "... 3 Stunden
    // gelöscht" for three. The status labels run from StatusLabel_0 to StatusLabel_27, and several
    // numbers share a label. Printed is used by 2, 13 and 27, Deleted by 8, 15 and 16, Purged by
    // 18, 19 and 20, and Rejected by 11, 21 and 22.
    return new Object[][] {

      {"HomePageTitle",                            "Drucken Lieferung Station"  },
      {"HomePageWelcome",                          "Drucken Lieferung Station"  },
      {"MemberLogInPrompt",                        "Melden Sie sich mit Ihrem SollaVik Mitgliedschaft ID sicher zu identifizieren und Ihre Druckauftr\u00e4ge freizugeben."  },
      {"PublicLogInPrompt",                        "Drucken Sie Ihre Dokumente mit einem Datenschutz Freigabecode, Ihre E-Mail-Adresse oder Ihren Job-Referenznummer."  },
      {"OperatorLogInPrompt",                      "Secure Access-Bereich f\u00fcr die benannten Betreiber von diesen Druck Lieferung Station."  },
      {"AdministratorLogInPrompt",                 "Melden Sie sich mit Administrator Benutzername konfigurieren diesen Drucken Lieferung Bahnhof."  },

      {"MemberPageTitle",                          "SollaVik Mitglied Login"  },
      {"MemberPageWelcome",                        "SollaVik Mitglied Login"  },
      {"MemberPageEmail",                          "SollaVik Account:"  },
      {"MemberPagePassword",                       "Passwort:"  },
      {"MemberPagePasswordHint",                   "(Gro\u00df-und Kleinschreibung)"  },
      {"MemberPageBoilerplate",                    "Melden Sie sich mit Ihrem SollaVik Account und Passwort."  },
      {"MemberPageNote",                           "Nachdem Sie sich angemeldet haben, k\u00f6nnen Sie eine Freigabe-Dokumente, die an dieser Stelle, die Ihnen geh\u00f6ren, empfangen wurde."  },

      {"PublicPageTitle",                          "Meine Druckjobs freigeben"  },
      {"PublicPageWelcome",                        "Meine Druckjobs freigeben"  },
      {"PublicPageEmail",                          "String 1:"  },
      {"PublicPagePrintReference",                 "Code zur Datenschutzfreigabe"  },

      {"PublicPageEmailBoilerplate",               "Enter your 'String 1' value to access your print job(s)."  },
      {"PublicPagePrintRefBoilerplate1",           "Wenn Sie beim Drucken einen Code zur Datenschutzfreigabe eingegeben haben, m\u00fcssen Sie diesen Code eingeben, um Ihre Druckjobs zu finden."  },
      {"PublicPagePrintRefBoilerplate2",           "Wenn kein Code zur Datenschutzfreigabe eingegeben wurde, geben Sie Ihre E-Mail-Adresse oder die Referenznummer f\u00fcr Ihren Druckjob ein."  },

      {"PublicPageFindButtonLabel",                "Then press this button -->"  },

      {"PublicPageNote1",                          "Willkommen auf der Seite zur Vertraulichen Freigabe. Jobs, die mit einer Vertraulichkeitsoption gesendet wurden, werden sicher zur\u00fcckgehalten, bis sie freigegeben werden."  },
      {"PublicPageNote2",                          "Nicht geltend gemachte Druckjobs werden automatisch vom System gel\u00f6scht."  },


      {"OperatorPageTitle",                        "Login f\u00fcr Druckwarteschlangen-Bediener"  },
      {"OperatorPageWelcome",                      "Login f\u00fcr Druckwarteschlangen-Bediener"  },
      {"OperatorPageUserID",                       "Anwender-ID:"  },
      {"OperatorPagePassword",                     "Passwort:"  },
      {"OperatorPagePasswordHint",                 "(Gro\u00df-und Kleinschreibung)"  },
      {"OperatorPageBoilerplate",                  "Melden Sie sich mit Ihrer Druckbediener-ID und Ihrem Passwort an. Diese werden vom Administrator dieser Druckausgabestation zugewiesen."  },
      {"OperatorPageNote",                         "Diese sichere Bedieneroberfl\u00e4che erm\u00f6glicht die volle Verwaltung aller Jobs f\u00fcr alle mit diesem Server verbundenen Drucker."  },


      {"AdminLoginTitle",                       "Print Delivery Station Administrator Log In"  },
      {"AdminLoginWelcome",                     "Print Delivery Station Administrator Log In"  },
      {"AdminLoginUserID",                      "Username:"  },
      {"AdminLoginPassword",                    "Password:"  },
      {"AdminLoginBoilerplate",                 "Log in with the Administrator Username and Password."  },
      {"AdminLoginNote",                        "This administrator interface permits configuration of this print delivery station."  },

      {"AdminPageTitle",                       "Print Delivery Station Administration"  },
      {"AdminPageWelcome",                     "Print Delivery Station Administration"  },
      {"AdminPageUserID",                      "Username:"  },
      {"AdminPagePassword",                    "Password:"  },
      {"AdminLoginPasswordHint",               "(case-sensitive)"  },
      {"AdminPageHelp",                        "HELP"  },
      {"AdminPageLogout",                      "LOG OUT"  },


      {"QueueMonitorPageTitle",                    "Print Release Manager"  },
      {"QueueMonitorPageWelcome",                  "Internet Print Queue Monitor"  },
      {"QueueMonitorPageCurrentOperator",          "Jobs drucken f\u00fcr Anwender:"  },
      {"QueueMonitorPageSortNote",                 "Sortieren Sie die Liste durch Klicken auf einen Spaltentitel."  },
      {"QueueMonitorPageSelectNote",               "W\u00e4hlen Sie die Dokumente durch Markieren der K\u00e4stchen auf der linken Seite."  },
      {"QueueMonitorPageHelp",                     "HILFE"  },
      {"QueueMonitorPageLogout",                   "Abmelden"  },
      {"QueueMonitorPageJobs",                     "Jobs:"  },
      {"QueueMonitorPageOf",                       "von"  },
      {"QueueMonitorPagePrevious",                 "<< Zur\u00fcck"  },
      {"QueueMonitorPageNext",                     "N\u00e4chsten >>"  },
      {"QueueMonitorPageReference",                "Referenznummer"  },
      {"QueueMonitorPageDocumentName",             "dokumentname"  },
      {"QueueMonitorPageSize",                     "gr\u00f6\u00dfe"  },
      {"QueueMonitorPageTime",                     "Zeit"  },
      {"QueueMonitorPagePages",                    "Seiten"  },
      {"QueueMonitorPagePrinterid",                "drucker"  },
      {"QueueMonitorPageOwner",                    "Eigent\u00fcmer"  },
      {"QueueMonitorPageStatus",                   "status"  },
      {"QueueMonitorPageJobid",                    "job id"  },
      {"QueueMonitorPageReprints",                 "Nachdrucke"  },
      {"QueueMonitorPageRefresh",                  "Aktualisieren"  },
      {"QueueMonitorPagePrint",                    "Drucken"  },
      {"QueueMonitorPageDelete",                   "L\u00f6schen"  },
      {"QueueMonitorPageDeleteAll",                "l\u00f6schen Sie alle"  },
      {"QueueMonitorPagePause",                    "pause"  },
      {"QueueMonitorPageFinishNote",               "Melden Sie sich nach Beenden Ihrer Vorg\u00e4nge stets ab."  },

      {"QueueMonitorPageHeaderColour",             "#0000f0"  },
      {"QueueMonitorPageHeaderTextColour",         "#ffffff"  },

      {"QueueMonitorPageHistoryNote",              "Ungedruckte Jobs werden nach"  },
      {"QueueMonitorPageHistoryTime",              "Stunde gel\u00f6scht"  },
      {"QueueMonitorPageHistoryTimes",             "Stunden gel\u00f6scht"  },


      {"PortalURL",                                "" },
      {"LanguageName",                             "Deutsch" },
      {"BannerColour",                             "#ff6600" },
      {"BannerBorderColour",                       "#eeeeee" },
      {"BannerTextColour",                         "#ffffff" },
      {"PrimaryColour",                            "#ffffff" },
      {"PrimaryTextColour",                        "#0000ff" },
      {"SecondaryColour",                          "#dddddd"  },
      {"SecondaryTextColour",                      "#0000ff"  },
      {"QueueMonitorPageHeaderColour",             "#0080ff"  },
      {"QueueMonitorPageHeaderTextColour",         "#ffffff"  },
      {"QueueMonitorColour",                       "#ffffff" },
      {"QueueMonitorTextColour",                   "#000000"  },

      {"SubmitJob",                                "Um einen Druckjob zu \u00fcbergeben, besuchen Sie:" },
      {"PrivacyReleaseMemb",                       "Vertrauliche Freigabe f\u00fcr SollaVik-Mitglieder ist" },
      {"PrivacyReleaseNonMemb",                    "Datenschutzfreigabe f\u00fcr nicht-Mitglieder der SollaVik ist" },
      {"AvailableHere",                            "hier verf\u00fcgbar" },


      // Main screen buttons
      {"SecureLogin",                              "Sicheres Login f\u00fcr Bediener"  },
      {"AdministratorLogin",                       "Administrator login"  },
      {"PrintDeliveryStation",                     "Druckausgabestation "  },

      // Other terms
      {"MainPage",                                 "Hauptseite" },
      {"TimeOut",                                  "Ihre Sitzung ist abgelaufen." },
      {"LogOut",                                   "Sie haben sich abgemeldet." },
      {"NoJobs",                                   "Keine Dokumente gefunden. Bitte versuchen Sie es erneut." },

      // ALT TEXT
      {"PublicPageFindButtonAltText",              "Finden"  },
      {"OperatorPageLoginButtonAltText",           "Log In"  },
      {"MemberPageLoginButtonAltText",             "Log In"  },
      {"MainPageMemberLoginButtonAltText",         "SollaVik Member Log In"  },
      {"MainPagePublicLoginButtonAltText",         "Public Printing"  },
      {"MainPageOperatorLoginButtonAltText",       "Operator Log In"  },
              
      // corporate image replacement
      {"CorporateLogoFilename",                    "Logo.gif"  }, 
      
      // Reboot strings
      {"MachineReboot",                            "The network connection is being restarted, please wait..."  },
      {"AfterReboot",                              "Please wait 15 seconds, then click the link to reconnect: " },

      // JobStatus Strings
      {"StatusLabel_0",                            "New"  },
      {"StatusLabel_1",                            "Pending"  },
      {"StatusLabel_2",                            "Printed"  },
      {"StatusLabel_3",                            "Ready"  },
      {"StatusLabel_4",                            "Printing"  },
      {"StatusLabel_5",                            "Held"  },
      {"StatusLabel_6",                            "Delete Pending"  },
      {"StatusLabel_7",                            "Reject Pending"  },
      {"StatusLabel_8",                            "Deleted"  },
      {"StatusLabel_9",                            "Data Missing"  },
      {"StatusLabel_10",                           "Done"  },
      {"StatusLabel_11",                           "Rejected"  },
      {"StatusLabel_12",                           "Printer Error"  },
      {"StatusLabel_13",                           "Printed"  },
      {"StatusLabel_14",                           "Waiting"  },
      {"StatusLabel_15",                           "Deleted"  },
      {"StatusLabel_16",                           "Deleted"  },
      {"StatusLabel_17",                           "Purge Pending"  },
      {"StatusLabel_18",                           "Purged"  },
      {"StatusLabel_19",                           "Purged"  },
      {"StatusLabel_20",                           "Purged"  },    
      {"StatusLabel_21",                           "Rejected"  },
      {"StatusLabel_22",                           "Rejected"  },
      {"StatusLabel_23",                           "Downloading"  },
      {"StatusLabel_24",                           "Deleting"  },
      {"StatusLabel_25",                           "Partially Downloaded"  },
      {"StatusLabel_26",                           "Download Pending"  },
      {"StatusLabel_27",                           "Printed"  },
    };
  }
}
