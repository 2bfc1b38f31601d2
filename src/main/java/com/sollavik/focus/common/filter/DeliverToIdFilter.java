package com.sollavik.focus.common.filter;

import com.sollavik.focus.common.DocumentInfo;

/**
 * A simple filter that returns true for the jobs matching the given 
 * DeliverToId.
 * 
 * 
 */
public class DeliverToIdFilter extends JobFilter
{
        private String deliverToId = null;
        
        public DeliverToIdFilter(String deliverToId)
        {
            this.deliverToId = deliverToId;
        }
        
        /**
         * matches() checks for a DeliverToId match.  You may want to pair this filter with
         * a UserEmailFilter in case you do not supply the deliverToID in the submission
         * tool that your user uses.
         * 
         * @see com.sollavik.focus.common.filter.JobFilter#matches(com.sollavik.focus.common.DocumentInfo)
         */
        @Override
        public boolean matches(DocumentInfo pInfo)
        {
            // The job's id is trimmed and compared ignoring case, so a job id of " Bob " matches a
            // filter id of "bob", but a filter id of " bob" matches nothing. A blank job id or a
            // null filter id never matches.
            return pInfo.deliverToID.trim().length() != 0 && 
                   pInfo.deliverToID.trim().equalsIgnoreCase(this.deliverToId);
        }

}
