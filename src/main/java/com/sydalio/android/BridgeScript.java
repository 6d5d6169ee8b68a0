/*
 * Holds, as one Java string constant, a JavaScript library that runs inside a page. It calls back
 * into a native object exposed as window.SydalioNative and can log through window.ALLog. Once the
 * document is ready, it scans the page for elements carrying sydalio-text or sydalio-placeholder
 * and looks up each key through the native getString variants. The result is written into the
 * element's innerHTML or its placeholder attribute. When updateTextOnPageChange is set, each
 * DOMNodeInserted event runs the scan again on just the inserted node. Group updates store a
 * callback under a generated name in SydalioNative.callbacks, and SydalioUpdateGroupsFinished
 * calls that callback and deletes it.
 */
package com.sydalio.android;

/**
 * JavaScript injected into web views to localize elements carrying sydalio attributes.
 */
final class BridgeScript {

    /**
     * Every entry point returns early, or returns an empty string, while SydalioNative is
     * undefined. findAllByAttributes builds one selector such as
     * [sydalio-text],[sydalio-placeholder]; it checks the root by hand, since querySelectorAll
     * searches only descendants. setAttributeOfElement drops everything up to the first hyphen, so
     * sydalio-placeholder sets placeholder. When arguments come without a separator, a comma is
     * used. The plural rule comes from sydalio-plural-rule, or else is derived from
     * sydalio-plural-quantity. guid joins random hex pieces into an 8-4-4-4-12 pattern. The
     * isReady flag keeps the ready callback from running twice when both DOMContentLoaded and load
     * fire.
     */
    static final String bridgeScript = "'use strict';" +
            "function DOMManipulator() {" +
            "" +
            "}" +
            "function isRdyALLog() {" +
            "    return typeof window.ALLog !== 'undefined';" +
            "}" +
            "function isRdySydalioNative() {" +
            "    return typeof window.SydalioNative !== 'undefined';" +
            "}" +
            "DOMManipulator.findAllByAttributes = function (attributes, root) {" +
            "    var sydalioIndexElements = [];" +
            "    var sydalioElements = {};" +
            "    attributes.forEach(function(element) {" +
            "        sydalioElements[element] = [];" +
            "    });" +
            "" +
            "    var pushIfSydalio = function (element) {" +
            "        attributes.forEach(function(attributeElement) {" +
            "            if (element.getAttribute(attributeElement) !== null) {" +
            "                sydalioElements[attributeElement].push(element);" +
            "            }" +
            "        });" +
            "    };" +
            "    if (typeof document.querySelectorAll === 'function') {" +
            "        var selectors = [];" +
            "        attributes.forEach(function(attributeElement) {" +
            "            selectors.push('['+attributeElement+']');" +
            "            if (root && root.getAttribute && root.getAttribute(attributeElement) !== null) {" +
            "                sydalioElements[attributeElement].push(root);" +
            "            }" +
            "        });" +
            "" +
            "        if(!root) {" +
            "            sydalioIndexElements = document.querySelectorAll(selectors.toString());" +
            "        } else {" +
            "            if(root.querySelectorAll) {" +
            "                sydalioIndexElements = root.querySelectorAll(selectors.toString());" +
            "            }" +
            "        }" +
            "" +
            "        for(var i = 0; i < sydalioIndexElements.length; i++) {" +
            "            pushIfSydalio(sydalioIndexElements[i]);" +
            "        }" +
            "    } else {" +
            "        var allElements = [];" +
            "        if (root) {" +
            "            allElements = root.getElementsByTagName('*');" +
            "            pushIfSydalio(root);" +
            "        } else {" +
            "            allElements = document.getElementsByTagName('*');" +
            "        }" +
            "        for(var j = 0; j < allElements.length; j++) {" +
            "            pushIfSydalio(allElements[j]);" +
            "        }" +
            "    }" +
            "    return sydalioElements;" +
            "};" +
            "" +
            "DOMManipulator.setTextOfElement = function (element, text) {" +
            "    if (element) {" +
            "        element.innerHTML = text;" +
            "    }" +
            "};" +
            "" +
            "" +
            "DOMManipulator.setAttributeOfElement = function (element, key, value) {" +
            "    var attribute = key.slice(key.indexOf('-')+1, key.length);" +
            "    element.setAttribute(attribute, value);" +
            "};" +
            "" +
            "DOMManipulator.onDocumentReady = (function () {" +
            "  var isReady = false;" +
            "  var boundFn = function (callback) {" +
            "    var ready = function () {" +
            "      if (isReady) {" +
            "        return;" +
            "      }" +
            "      isReady = true;" +
            "      return callback();" +
            "    };" +
            "    var doScrollCheck = function () {" +
            "      if (isReady) {" +
            "        return;" +
            "      }" +
            "      try {" +
            "        document.documentElement.doScroll('left');" +
            "      } catch (_error) {" +
            "        setTimeout(doScrollCheck, 1);" +
            "        return;" +
            "      }" +
            "      return ready();" +
            "    };" +
            "    if (document.readyState === 'complete') {" +
            "      return ready();" +
            "    }" +
            "    if (document.addEventListener) {" +
            "      document.addEventListener('DOMContentLoaded', ready, false);" +
            "      return window.addEventListener('load', ready, false);" +
            "    } else if (document.attachEvent) {" +
            "      document.attachEvent('onreadystatechange', ready);" +
            "      window.attachEvent('onload', ready);" +
            "      var toplevel = false;" +
            "      try {" +
            "        toplevel = window.frameElement === null;" +
            "      } catch (_error) {}" +
            "      if (document.documentElement.doScroll && toplevel) {" +
            "        return doScrollCheck();" +
            "      }" +
            "    }" +
            "  };" +
            "  return boundFn;" +
            "})();" +
            "" +
            "console.log('loading sydalio native JS');" +
            "" +
            "function Sydalio() {" +
            "" +
            "}" +
            "" +
            "Sydalio.attributes = [ 'sydalio-text', 'sydalio-placeholder' ];" +
            "Sydalio.updateTextOnPageChange = true;" +
            "" +
            "Sydalio.updatePage = function (root) {" +
            "    if (isRdyALLog()) {" +
            "        ALLog.debug('translating html content.');" +
            "    }" +
            "    if (!isRdySydalioNative()) {" +
            "        console.error('Sydalio.updatePage : interface not ready');" +
            "        return;" +
            "    }" +
            "    var elements = DOMManipulator.findAllByAttributes(Sydalio.attributes, root);" +
            "" +
            "    Sydalio.attributes.forEach (function (value) {" +
            "        elements[value].forEach(function(element) {" +
            "            var key = element.getAttribute(value);" +
            "            var defaultValue = element.innerHTML;" +
            "            var args = element.getAttribute('sydalio-args');" +
            "            var splitter = element.getAttribute('sydalio-args-separator');" +
            "            var rule = element.getAttribute('sydalio-plural-rule');" +
            "            if (!rule) {" +
            "                var quantity = element.getAttribute('sydalio-plural-quantity');" +
            "                if (quantity && quantity !== 0) {" +
            "                    rule = SydalioNative.getPluralRuleForQuantity(quantity);" +
            "                }" +
            "            }" +
            "            if (key !== null) {" +
            "                var translatedValue = Sydalio.getString(key, args, splitter, rule, defaultValue);" +
            "                if (translatedValue) {" +
            "                    switch(value) {" +
            "                        case 'sydalio-text':" +
            "                        DOMManipulator.setTextOfElement(element, translatedValue);" +
            "                        break;" +
            "                        case 'sydalio-placeholder':" +
            "                        DOMManipulator.setAttributeOfElement(element, value, translatedValue);" +
            "                        break;" +
            "                    }" +
            "                }" +
            "            }" +
            "        });" +
            "    });" +
            "};" +
            "" +
            "Sydalio.guid = function () {" +
            "    function s4(randomness) {" +
            "        var cuttedRandom = (Math.random().toString(16) + '000000000').substr(2, 8);" +
            "        return randomness ?  '-' + cuttedRandom.substr(0, 4) + '-' + cuttedRandom.substr(4, 4) : cuttedRandom ;" +
            "    }" +
            "    return s4() + s4(true) + s4(true) + s4();" +
            "};" +
            "" +
            "Sydalio.updateGroups = function(groups, groupsStart, callback) {" +
            "    if (!isRdySydalioNative()) {" +
            "        console.error('Sydalio.updateGroups : interface not ready');" +
            "        return;" +
            "    }" +
            "" +
            "    if (isRdyALLog()) {" +
            "        ALLog.debug('updateGroups');" +
            "    }" +
            "    var callbackMethod = 'updateGroupsCallback-' + Sydalio.guid();" +
            "    if (typeof(SydalioNative.callbacks) === 'undefined' || SydalioNative.callbacks === null) {" +
            "        SydalioNative.callbacks = {};" +
            "    }" +
            "    SydalioNative.callbacks[callbackMethod] = callback;" +
            "    return SydalioNative.updateGroups(groups, groupsStart, ',', callbackMethod);" +
            "};" +
            "" +
            "function SydalioUpdateGroupsFinished(methodName, language) {" +
            "    if (isRdySydalioNative()) {" +
            "        SydalioNative.callbacks[methodName](language);" +
            "        delete SydalioNative.callbacks[methodName];" +
            "    } else {" +
            "        console.error('SydalioUpdateGroupsFinished : interface not ready');" +
            "    }" +
            "}" +
            "" +
            "Sydalio.getString = function(key, args, splitter, pluralRule, defaultValue) {" +
            "    if (isRdyALLog()) {" +
            "        ALLog.debug('get String defaultValue : ' + defaultValue);" +
            "    }" +
            "    if (!isRdySydalioNative()) {" +
            "        console.error('Sydalio.getString : interface not ready');" +
            "        return '';" +
            "    }" +
            "    if (pluralRule) {" +
            "        if (args && (typeof splitter === 'undefined' || splitter === null)) {" +
            "            splitter = ',';" +
            "        }" +
            "        return SydalioNative.getStringWithArgumentsAndPluralRule(key, args, splitter, pluralRule, defaultValue);" +
            "    }" +
            "    if (args) {" +
            "        if(typeof splitter === 'undefined' || splitter === null) {" +
            "            splitter = ',';" +
            "        }" +
            "        return SydalioNative.getStringWithArguments(key, args, splitter, defaultValue);" +
            "    }" +
            "    return SydalioNative.getString(key, defaultValue);" +
            "};" +
            "" +
            "Sydalio.getPluralString = function (key, pluralRule, args, splitter) {" +
            "    if (!isRdySydalioNative()) {" +
            "        console.error('Sydalio.getPluralString : interface not ready');" +
            "        return '';" +
            "    }" +
            "    if (pluralRule) {" +
            "        if(args && (typeof splitter === 'undefined' || splitter === null)) {" +
            "            splitter = ',';" +
            "        }" +
            "        return SydalioNative.getStringWithArgumentsAndPluralRule(key, args, splitter, pluralRule);" +
            "    }" +
            "    if(args) {" +
            "        if(typeof splitter === 'undefined' || splitter === null) {" +
            "            splitter = ',';" +
            "        }" +
            "        return SydalioNative.getStringWithArguments(key, args, splitter);" +
            "    }" +
            "    return SydalioNative.getString(key);" +
            "};" +
            "" +
            "Sydalio.getQuantityString = function (key, quantity, args, splitter) {" +
            "    if (!isRdySydalioNative()) {" +
            "        console.error('Sydalio.getQuantityString : interface not ready');" +
            "        return '';" +
            "    }" +
            "    if (typeof quantity !== 'undefined' && quantity !== null) {" +
            "        if(args && (typeof splitter === 'undefined' || splitter === null)) {" +
            "            splitter = ',';" +
            "        }" +
            "        return SydalioNative.getStringWithArgumentsAndPluralRule(key, args, splitter, SydalioNative.getPluralRuleForQuantity(quantity));" +
            "    }" +
            "    if(args) {" +
            "        if(typeof splitter === 'undefined' || splitter === null) {" +
            "            splitter = ',';" +
            "        }" +
            "        return SydalioNative.getStringWithArguments(key, args, splitter);" +
            "    }" +
            "    return SydalioNative.getString(key);" +
            "};" +
            "" +
            "if(!Sydalio.initialized) {" +
            "    DOMManipulator.onDocumentReady(function () {" +
            "        if(isRdyALLog()) {" +
            "            ALLog.debug('onDocumentReady executing..');" +
            "        }" +
            "        Sydalio.updatePage();" +
            "        if (Sydalio.updateTextOnPageChange) {" +
            "            document.addEventListener('DOMNodeInserted', function(e) {" +
            "                Sydalio.updatePage(e.target);" +
            "            });" +
            "        }" +
            "" +
            "        Sydalio.initialized = true;" +
            "    });" +
            "}";
}
