/*
 * Supplies the Danish text and display settings for the Remote Queue Monitor pages as a table of
 * key and value pairs, which getDefaultContents hands to the PropertiesResourceBundle superclass.
 * The keys are grouped by page: home, member, public, operator and administrator log-in, and the
 * queue monitor list. Shared colours, main screen buttons, alt text, reboot messages and job
 * status labels follow. Some values are page settings rather than words, such as #rrggbb colour
 * strings and a logo file name, and these match the German bundle. The class holds no state, and
 * all of its content is the array that the method builds.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Properties resource bundle for the Remote Queue Monitor (Danish).
 */
public class RQMStringsBundle_da_DK extends PropertiesResourceBundle {

  /** {@inheritDoc} */
  @Override
  protected Object[][] getDefaultContents() {
    return new Object[][] {

    {"HomePageTitle",                            "Udskriv udleveringsstation"  },
    {"HomePageWelcome",                          "Udskriv udleveringsstation"  },
    {"MemberLogInPrompt",                        "Log ind p\u00e5 din SollaVik konto for sikkert at kunne identifiere og indl\u00f8se dine udskriftsjobs."  },
    {"PublicLogInPrompt",                        "Indl\u00f8s dine udskriftsjobs ved at bruge en privat indl\u00f8sningskode, din e-mail adresse eller dit jobreferencenummer."  },
    {"OperatorLogInPrompt",                      "Sikker adgangsomr\u00e5de for udpegede operat\u00f8rer af denne udskriftsstation."  },
    {"AdministratorLogInPrompt",                 "Log in with Administrator Username and Password to configure this print delivery station."  },

    {"MemberPageTitle",                          "SollaVik medlems log ind"  },
    {"MemberPageWelcome",                        "SollaVik medlems log ind"  },
    {"MemberPageEmail",                          "Kontonavn/E-mail adresse:"  },
    {"MemberPagePassword",                       "Adgangskode:"  },
    {"MemberPagePasswordHint",                   "(case-sensitive)"  },
    {"MemberPageBoilerplate",                    "Log ind med dine SollaVik kontooplysninger."  },
    {"MemberPageNote",                           "N\u00e5r du er logget ind kan du indl\u00f8se ethvert dokument p\u00e5 denne enhed, som tilh\u00f8rer dig."  },

    {"PublicPageTitle",                          "Indl\u00f8s mine udskriftsjobs"  },
    {"PublicPageWelcome",                        "Indl\u00f8s mine udskriftsjobs"  },
    {"PublicPageEmail",                          "String 1:"  },
    {"PublicPagePrintReference",                 "Privat indl\u00f8sningskode"  },

    {"PublicPageEmailBoilerplate",               "Angiv din 'streng 1' v\u00e6rdi for at f\u00e5 adgang til dit/dine udskriftsjob(s)"  },
    {"PublicPagePrintRefBoilerplate1",           "Hvis du indtastede en privat indl\u00f8sningskode skal du indtaste denne kode for at finde dit udskriftsjob."  },
    {"PublicPagePrintRefBoilerplate2",           "Indtast din e-mail adresse eller referencenummer, hvis du ikke indtastede en privat indl\u00f8sningskode."  },

    {"PublicPageFindButtonLabel",                "Tast herefter p\u00e5 denne knap -->"  },

    {"PublicPageNote1",                          "Velkommen til siden med privat indl\u00f8sning. Udskriftsjobs sendt med privat markering holdes sikre f\u00f8r de indl\u00f8ses."  },
    {"PublicPageNote2",                          "Uafhentede udskriftsjobs slettes automatisk fra dette system."  },


    {"OperatorPageTitle",                        "Log ind for operat\u00f8r til udskriftsk\u00f8"  },
    {"OperatorPageWelcome",                      "Log ind for operat\u00f8r til udskriftsk\u00f8"  },
    {"OperatorPageUserID",                       "Bruger ID:"  },
    {"OperatorPagePassword",                     "Adgangskode:"  },
    {"OperatorPagePasswordHint",                 "(case-sensitive)"  },
    {"OperatorPageBoilerplate",                  "Log ind med dit bruger ID og adgangskode som udskriftsoperat\u00f8r. Disse er tildelt af administratoren af denne udskriftsstation."  },
    {"OperatorPageNote",                         "Denne sikre brugerflade giver fuld adgang til alle udskriftsjobs sendt til alle printere, der er forbundet til denne server."  },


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


    {"QueueMonitorPageTitle",                    "Administrator for indl\u00f8sning af udskrifter"  },
    {"QueueMonitorPageWelcome",                  "Sk\u00e6rm med udskriftsk\u00f8 p\u00e5 internet"  },
    {"QueueMonitorPageCurrentOperator",          "Udskriv jobs for bruger:"  },
    {"QueueMonitorPageSortNote",                 "Sort the list by clicking on a column title."  },
    {"QueueMonitorPageSelectNote",               "V\u00e6lg dokumenter ved at afkrydse felterne til venstre."  },
    {"QueueMonitorPageHelp",                     "HJ\u00c6LP"  },
    {"QueueMonitorPageLogout",                   "LOG UD"  },
    {"QueueMonitorPageJobs",                     "Jobs:"  },
    {"QueueMonitorPageOf",                       "af"  },
    {"QueueMonitorPagePrevious",                 "<< sidste 10"  },
    {"QueueMonitorPageNext",                     "N\u00e6ste 10 >>"  },
    {"QueueMonitorPageReference",                "reference#"  },
    {"QueueMonitorPageDocumentName",             "docname"  },
    {"QueueMonitorPageSize",                     "st\u00f8rrelse"  },
    {"QueueMonitorPageTime",                     "tid"  },
    {"QueueMonitorPagePages",                    "sider"  },
    {"QueueMonitorPagePrinterid",                "printerid"  },
    {"QueueMonitorPageOwner",                    "ejer"  },
    {"QueueMonitorPageStatus",                   "status"  },
    {"QueueMonitorPageJobid",                    "job id"  },
    {"QueueMonitorPageReprints",                 "nye udskrifter"  },
    {"QueueMonitorPageRefresh",                  "forny"  },
    {"QueueMonitorPagePrint",                    "udskriv"  },
    {"QueueMonitorPageDelete",                   "slet"  },
    {"QueueMonitorPageDeleteAll",                "slet alt"  },
    {"QueueMonitorPagePause",                    "pause"  },
    {"QueueMonitorPageFinishNote",               "Husk at logge ud n\u00e5r du er f\u00e6rdig."  },

    {"QueueMonitorPageHeaderColour",             "#0000f0"  },
    {"QueueMonitorPageHeaderTextColour",         "#ffffff"  },

    {"QueueMonitorPageHistoryNote",              "Jobs der ikke udskrives vil blive smidt ud efter"  },
    {"QueueMonitorPageHistoryTime",              "time"  },
    {"QueueMonitorPageHistoryTimes",             "timer"  },


    {"PortalURL",                                "" },
    {"LanguageName",                             "Dansk" },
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

    {"SubmitJob",                                "For at sende et udskriftsjob, l\u00e6s mere p\u00e5" },
    {"PrivacyReleaseMemb",                       "Privat indl\u00f8sningskode for medlemmer af SollaVik er" },
    {"PrivacyReleaseNonMemb",                    "Privat indl\u00f8sningskode for ikke-medlemmer af SollaVik er" },
    {"AvailableHere",                            "tilg\u00e6ngelig her" },

    // Main screen buttons
    {"SecureLogin",                              "Sikker operat\u00f8r log ind"  },
    {"AdministratorLogin",                       "Administrator login"  },
    {"PrintDeliveryStation",                     "Udskriv udleveringsstation "  },

    // Other terms
    {"MainPage",                                 "forside" },
    {"TimeOut",                                  "Din session er udl\u00f8bet." },
    {"LogOut",                                   "Du har logget ud." },
    {"NoJobs",                                   "Ingen jobs fundet.   Pr\u00f8v venligst igen." },
    
    // ALT TEXT
    {"PublicPageFindButtonAltText",              "Find"  },
    {"OperatorPageLoginButtonAltText",           "Log In"  },
    {"MemberPageLoginButtonAltText",             "Log ind"  },
    {"MainPageMemberLoginButtonAltText",         "SollaVik medlems log ind"  },
    {"MainPagePublicLoginButtonAltText",         "Offentlig udskrift"  },
    {"MainPageOperatorLoginButtonAltText",       "Operat\u00f8r log ind"  },
            
    // corporate image replacement
    {"CorporateLogoFilename",                    "Logo.gif"  }, 
    
    // Reboot strings
    {"MachineReboot",                            "Netv\u00e6rksforbindelsen genstarter, vent venligst\u2026"  },
    {"AfterReboot",                              "Vent venligst 15 sekunder, klik derefter p\u00e5 linket for at genskabe forbindelsen: " },
    
    
    // JobStatus Strings
    {"StatusLabel_0",                            "Ny"  },
    {"StatusLabel_1",                            "Afventer"  },
    {"StatusLabel_2",                            "Udskrevet"  },
    {"StatusLabel_3",                            "Klar"  },
    {"StatusLabel_4",                            "Udskriver"  },
    {"StatusLabel_5",                            "Tilbageholdt"  },
    {"StatusLabel_6",                            "Afventer sletning"  },
    {"StatusLabel_7",                            "Afventer afvisning"  },
    {"StatusLabel_8",                            "Slettet"  },
    {"StatusLabel_9",                            "Data mangler"  },
    {"StatusLabel_10",                           "Udf\u00f8rt"  },
    {"StatusLabel_11",                           "Afvist"  },
    {"StatusLabel_12",                           "Printerfejl"  },
    {"StatusLabel_13",                           "Udskrevet"  },
    {"StatusLabel_14",                           "Venter"  },
    {"StatusLabel_15",                           "Slettet"  },
    {"StatusLabel_16",                           "Slettet"  },
    {"StatusLabel_17",                           "Afventer udskilning"  },
    {"StatusLabel_18",                           "Udskil"  },
    {"StatusLabel_19",                           "Udskil"  },
    {"StatusLabel_20",                           "Udskil"  },    
    {"StatusLabel_21",                           "Afvist"  },
    {"StatusLabel_22",                           "Afvist"  },
    {"StatusLabel_23",                           "Downloader"  },
    {"StatusLabel_24",                           "Sletter"  },
    {"StatusLabel_25",                           "Delvist downloadet"  },
    {"StatusLabel_26",                           "Afventer download"  },
    {"StatusLabel_27",                           "Udskrevet"  },
    };
  }
}
