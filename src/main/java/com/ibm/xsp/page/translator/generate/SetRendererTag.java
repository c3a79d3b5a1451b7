package com.ibm.xsp.page.translator.generate;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.page.parse.types.RendererPropertyInfo;
import com.ibm.xsp.page.translator.CompiledDispatcherTemplate;
import com.ibm.xsp.page.translator.MethodCreationInfo;
import com.ibm.xsp.page.translator.Translator;
import com.ibm.xsp.page.translator.ValueWrapper;
import com.ibm.xsp.page.translator.Variables;
import com.ibm.xsp.registry.FacesRegistry;
import com.ibm.xsp.registry.FacesRenderKitLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to manage the {@link RendererPropertyInfo}
 */
public class SetRendererTag {
    /**
     * Open an <code>if(--render-kit-id-current--){</code> block.
     * <p>
     * The code is responsible for closing the block.
     * </p>
     */
    public static void openIfCurrentKit(Translator translator, MethodCreationInfo mci, RendererPropertyInfo rpInfo) {
        openIfCurrentKit(translator, mci, rpInfo, false);
    }

    /**
     * Open an <code>if|else(--render-kit-id-current--){</code> block.
     * <p>
     * The code is responsible for closing the block.
     * </p>
     */
    public static void openIfCurrentKit(Translator translator, MethodCreationInfo mci, RendererPropertyInfo rpInfo, boolean elseClause) {
        // The kit variable is resolved before any text is appended, so only the optional "else "
        // and the condition go onto the current line.
        ValueWrapper var = getCurrentKitInVar(translator, mci, rpInfo);
        if(elseClause) {
            mci.a("else ");
        }
        // The trailing comment carries the kit id into the generated source. openBlock takes the
        // whole line built so far, including that comment.
        mci.a("if( ").a(var.getValueRef()).a(" ){ // ").a(rpInfo.getRenderKitId());
        mci.openBlock(mci.get());
    }

    /**
     * Retrieve the "currentInRenderKit" variable
     */
    public static ValueWrapper getCurrentKitInVar(Translator translator, MethodCreationInfo mci, RendererPropertyInfo rpInfo) {
        String kitId = rpInfo.getRenderKitId();
        int kitIndex = getKitGroupIndex(translator,mci,kitId);
        ValueWrapper var = Variables.getCurrentKitInRef(mci,kitIndex,kitId);
        return var;
    }

    /**
     * Retrieve the group index for the given kitId.
     * <p>
     * This allows us to quickly select the right variable.
     * </p>
     */
    private static int getKitGroupIndex(Translator translator, MethodCreationInfo mci, String kitId) {
        CompiledDispatcherTemplate dispatchTemplate = translator.getDispatcherTemplate();
        // -1 means this kit id has no group registered on the dispatcher template yet.
        int rc = dispatchTemplate.getRenderKitGroupIndex(kitId);
        if(rc!=-1) {
            return rc;
        }
        List<String> kitIdList = getGroupIdToKitIds(translator).get(kitId);
        if(kitIdList==null) {
            // possibly incompatible renderer, we do not really know for sure what that means.
            return 0;
        }
        // The group is registered on first use, so later lookups for the same kit return at the
        // check above.
        return dispatchTemplate.addRenderKitGroup(kitId,StringUtil.toStringArray(kitIdList));
    }

    /**
     * Retrieve the kitGroup map from the registry.
     * <p>
     * This computes a group of kitIds. When the renderKit has a base Library, this one include all the
     * dependent renderKits.
     * </p>
     */
    private static Map<String,List<String>> getGroupIdToKitIds(Translator translator) {
        CompiledDispatcherTemplate dispatchTemplate = translator.getDispatcherTemplate();
        // The map is computed once per dispatcher template and cached there. Every later call
        // reuses it.
        Map<String,List<String>> m = dispatchTemplate.getGroupIdToKitIds();
        if(m==null) {
            m = calcGroupIdToKitIds(translator);
            dispatchTemplate.setGroupIdToKitIds(m);
        }
        return m;
    }
    
    private static Map<String,List<String>> calcGroupIdToKitIds(Translator translator) {
        FacesRegistry registry = translator.getRegistry();
        Map<String,List<String>> groupIdToKitIds = new HashMap<String,List<String>>(4);
        for(String kitId: registry.getRenderKitIds()) {
            // Inserting at index 0 puts the kit at the head of its own list, even if derived kits
            // were added to it earlier. For example, if B (base A) is visited first, A's list is
            // [B]; visiting A then gives [A,B].
            getListFor(groupIdToKitIds,kitId).add(0,kitId);
            FacesRenderKitLibrary rkl = registry.getRenderKitLibrary(kitId);
            rkl = rkl.getBaseRenderKitLibrary();
            // The whole base chain is walked, so a kit is listed in the group of every ancestor,
            // not only its direct base.
            while(rkl!=null) {
                getListFor(groupIdToKitIds,rkl.getRenderKitId()).add(kitId);
                rkl = rkl.getBaseRenderKitLibrary();
            }
        }
        return groupIdToKitIds;
    }
    
    private static List<String> getListFor(Map<String,List<String>> m, String key) {
        List<String> l = m.get(key);
        if(l==null) {
            l = new ArrayList<String>();
            m.put(key,l);
        }
        return l;
    }

    
    /**
     * Order the kit Ids so that the correct fallback selection may be done.
     */
    public static List<String> orderKitIds(Translator translator, Collection<String> kitIds) {
        List<String> rc = new ArrayList<String>(kitIds);
        // Zero or one id needs no ordering. A copy is still returned, so callers never get the
        // input collection back.
        if(kitIds.size()<2) {
            return rc;
        }
        final Map<String,List<String>> kitToGroup = getGroupIdToKitIds(translator);
        Collections.sort(rc,new Comparator<String>() {
            @Override
            public int compare(String kit1, String kit2) {
                // kit1 sorts after kit2 when kit2 is in kit1's group, so derived kits come before
                // their bases for fallback. With B derived from A, A's group [A,B] contains B, so
                // the order is [B,A].
                if(kit1.equals(kit2)) {
                    return 0;
                }
                int size1 = kitToGroup.get(kit1).size();
                int size2 = kitToGroup.get(kit2).size();
                if(size1!=size2) {
                    return size1<size2 ? -1 : 1;
                }
                return kit1.compareTo(kit2);
            }
        });
        return rc;
    }    
}
