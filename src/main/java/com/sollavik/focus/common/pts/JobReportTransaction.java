/*
 * Builds the URL-encoded query string that reports one print job. Identifiers, page count, size
 * and processing time come from the DocumentInfo, optional attributes come from its pon-ext-
 * extensions, and the release port comes from the destination list. Any parameter whose value is
 * null or empty is left out by buildParameter.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JobReportTransaction extends TransactionRequest
{
	DocumentInfo document;

	public JobReportTransaction( DocumentInfo doc )
	{
		super();

		this.document = doc;;
	}

	public String buildQuery()
	{
		StringBuilder wwwQuery = new StringBuilder( 2048 );

		// buildParameter puts the separator first, and substring(1) drops it for this first
		// parameter; this needs a non-empty PTID, since substring(1) throws on an empty result.
		wwwQuery.append( buildParameter( "jobReferenceID", document.PTID ).substring( 1 ) );
		wwwQuery.append( buildParameter( "jobInternalID", Integer.toString( document.jobId ) ) );

		String pn = document.sollavikID;
		
		wwwQuery.append( buildParameter( "jobDestination", pn ) );
		wwwQuery.append( buildParameter( "jobType", "Print" ) );
		wwwQuery.append( buildParameter( "jobPageCount", Integer.toString( document.pages )) );
		// A size of zero or less becomes an empty value, which leaves the parameter out.
		wwwQuery.append( buildParameter( "jobTransmittedSize", document.transmittedSize > 0 ? Double.toString( document.transmittedSize ) : "" ) );
		// timeProcessed is taken as seconds, so a value of 2 becomes 2000 ms; the pattern prints
		// in the JVM's default time zone, with the zone name.
		wwwQuery.append( buildParameter( "jobDateTime", new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss z" ).format( new Date( 1000L * document.timeProcessed ) ) ) );

		wwwQuery.append( appendExtField( "jobCoverPage" ) );
		wwwQuery.append( appendExtField( "jobCopies" ) );
		wwwQuery.append( appendExtField( "jobMediaSizeName" ) );
		wwwQuery.append( appendExtField( "jobMediaSizeNum" ) );
		wwwQuery.append( appendExtField( "jobMediaHeight" ) );
		wwwQuery.append( appendExtField( "jobMediaWidth" ) );
		wwwQuery.append( appendExtField( "jobColor" ) );

		Destination dest = DestinationList.getInstance().getDestination( document.sollavikID );
		// An unknown destination still yields a jobReleasePort parameter, with the value
		// *unknown*.
		if( dest == null  )
			wwwQuery.append( buildParameter( "jobReleasePort", "*unknown*" ) );
		else
			wwwQuery.append( buildParameter( "jobReleasePort", dest.device ) );
				
		wwwQuery.append( appendExtField( "jobAccountingCode" ) );
		wwwQuery.append( appendExtField( "jobPriceTotal" ) );
		wwwQuery.append( appendExtField( "jobPriceTaxIncl" ) );
		wwwQuery.append( appendExtField( "jobPriceCurrency" ) );
		wwwQuery.append( appendExtField( "docFormatApp" ) );
		wwwQuery.append( appendExtField( "computerName" ) );
		wwwQuery.append( appendExtField( "networkLogin" ) );
		
		wwwQuery.append( buildParameter( "clientUID", this.document.pmsClientUID ) );

		wwwQuery.append( buildParameter( "userEmail", this.document.userEmail ) );
		
		wwwQuery.append( buildParameter( "sessionMetaData", this.document.pmsData ) );
		
		return wwwQuery.toString();
	}
	
	private String appendExtField( String attrName )
	{
		String value = document.getExtension( "pon-ext-" + attrName );

		return value == null ? "" : buildParameter( attrName, value );
	}

}
