/*
 * Holds one JavaScript expression for a web view to evaluate. The expression always yields a JSON
 * string, with ready false when no suitable video exists or anything throws.
 */
package unnamed;

/**
 * Page script of the background extraction. It returns (as a JSON string) whether the page's
 * video is ready, with the page URL, the https media URL, the document title, duration, size and
 * up to eight caption texts of the page.
 */
public final class VerifyScripts {
    private VerifyScripts() {}

    public static final String SCRIPT =
        "(function(){try{"
        + "var v=null,vids=document.querySelectorAll('video');"
        + "for(var i=0;i<vids.length;i++){var c=vids[i].currentSrc||vids[i].src||'';"
        + "if(/^https:\\/\\//.test(c)){v=vids[i];break;}}"
        + "var texts=[];"
        + "var add=function(t){if(typeof t==='string'){t=t.trim();if(t&&texts.indexOf(t)<0&&texts.length<8)texts.push(t);}};"
        + "var meta=function(n){var e=document.querySelector('meta[property=\"'+n+'\"],meta[name=\"'+n+'\"]');"
        + "return e?(e.getAttribute('content')||''):'';};"
        + "add(meta('og:title'));add(meta('description'));add(meta('og:description'));"
        + "var nodes=document.querySelectorAll('[data-e2e=\"video-desc\"],h1');"
        + "for(var j=0;j<nodes.length;j++)add(nodes[j].innerText||nodes[j].textContent);"
        + "if(!v)return JSON.stringify({ready:false,pageUrl:location.href});"
        + "var ready=v.readyState>=1&&isFinite(v.duration)&&v.duration>0&&v.videoWidth>0&&v.videoHeight>0;"
        + "return JSON.stringify({ready:ready,pageUrl:location.href,mediaUrl:v.currentSrc||v.src,"
        + "title:document.title||'',durationSeconds:ready?v.duration:0,width:v.videoWidth,height:v.videoHeight,"
        + "sourceCaptionCandidates:texts});"
        + "}catch(e){return JSON.stringify({ready:false});}})();";
}
