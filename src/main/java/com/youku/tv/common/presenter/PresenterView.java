/*
 * Contract a NodePresenter drives: the presenter registers itself on the view, the view supplies
 * the model, and the view receives page nodes.
 */
package com.youku.tv.common.presenter;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;

public interface PresenterView {

    public void setPresenter(NodePresenter p);

    public void updateNode(int page, ENode node);

    public RaptorContext getModel();
}
